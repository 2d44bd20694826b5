// Stands in for the learning server the app talks to (the "/api/v3" web services, file and image
// downloads, the plain pages the configuration links to). Test class path only: tests and the
// launcher start it on loopback port 80.
package com.cylelix.lom.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the data of learning-server-data.json and keeps what the app posts in memory until stop().
 * Every "/api/v3" request must carry the signature HeaderInterceptor computes with the data file's
 * key pair; a learner's requests must carry a token issued by a login for that learner (else 401,
 * which the app turns into a session expiration). Answers are {"meta": {...}, "response": ...}.
 */
public final class LearningServer
{
    public static final int PORT = 80;
    private static final String API = "/api/v3/";
    private static final long SIGNATURE_WINDOW_SECONDS = 300;
    private static final long BIND_TIMEOUT_MILLIS = 120_000;

    /** The app's return link (its package is the scheme), which ends a sign-in page's login. */
    private static final String CALLBACK = "com.cylelix.lom://callback";
    private static final String SIGN_IN = "<h1>Sign in</h1><form method=\"post\"><p><input name=\"login\" placeholder=\"Login\"></p>"
                                          + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p><p><button>Sign in</button></p></form>";
    /** Plain pages by path: the help, registration, SAML and web login pages. */
    private static final Map<String, String> PAGES = Map.of(
            "/help", "<h1>Help</h1><p>Choose a training in the catalogue, download it and play its activities.</p>",
            "/register", "<h1>Create an account</h1><p>Ask your trainer for a login and a password.</p>",
            "/saml/login", SIGN_IN,
            "/saml/logout", "<h1>Signed out</h1>",
            "/login", SIGN_IN);

    private static HttpServer server;
    private static LearningServer state;

    private final JsonObject data;
    /**
     * Maps each token to a learner uid. Entries never lapse with time; only expireSessions() or
     * stop() removes them, and each new login adds a token without dropping the learner's earlier
     * ones.
     */
    private final Map<String, String> tokens = new HashMap<>();
    private final Set<String> nonces = new HashSet<>();
    /** What the app posted, per route name (e.g. "sessions"), in arrival order. */
    private final Map<String, List<JsonElement>> posted = new HashMap<>();
    /** The sessions the app posted, each with its "learnerId" (the sender) and "trainingId". */
    private final List<JsonObject> sessions = new ArrayList<>();
    /**
     * Pictures the app sent (avatars), by the path they are served at under /content/.
     */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();

    private LearningServer(JsonObject data)
    {
        this.data = data;
        declareRoutes();
    }

    // region Static API

    /**
     * Starts the server unless it runs. A port held by another run is waited for.
     */
    public static synchronized void start() throws IOException
    {
        if (server != null)
        {
            return;
        }
        try (InputStream in = LearningServer.class.getClassLoader().getResourceAsStream("learning-server-data.json"))
        {
            state = new LearningServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        long deadline = System.currentTimeMillis() + BIND_TIMEOUT_MILLIS;
        while (true)
        {
            try
            {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
                break;
            }
            catch (BindException e)
            {
                if (System.currentTimeMillis() > deadline)
                {
                    throw e;
                }
                sleep(500);
            }
        }
        server.createContext("/", exchange -> state.handle(exchange));
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "learning-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop()
    {
        if (server != null)
        {
            server.stop(0);
            server = null;
            state = null;
        }
    }

    /**
     * Ends every learner session, as the server does when sessions expire: their next request is
     * answered 401.
     */
    public static synchronized void expireSessions()
    {
        synchronized (state)
        {
            state.tokens.clear();
        }
    }

    /**
     * Bodies the app posted to a route, e.g. "sessions", "devices", "comments".
     */
    public static synchronized List<JsonElement> posted(String route)
    {
        synchronized (state)
        {
            return new ArrayList<>(state.posted.getOrDefault(route, Collections.emptyList()));
        }
    }

    // endregion

    // region Routing

    private interface Handler
    {
        Object handle(Request request) throws HttpError;
    }

    private static final class Route
    {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String path, Handler handler)
        {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+}", "([^/]+)"));
            this.handler = handler;
        }
    }

    private static final class Request
    {
        HttpExchange exchange;
        List<String> path = new ArrayList<>();
        Map<String, String> query;
        String body;

        JsonObject json()
        {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        String param(String name)
        {
            return query.get(name);
        }
    }

    private static final class HttpError extends Exception
    {
        final int status;
        final JsonElement response;

        HttpError(int status, String message, JsonElement response)
        {
            super(message);
            this.status = status;
            this.response = response;
        }

        HttpError(int status, String message)
        {
            this(status, message, new JsonObject());
        }
    }

    private void route(String method, String path, Handler handler)
    {
        routes.add(new Route(method, path, handler));
    }

    private void declareRoutes()
    {
        // Authentication (the app never treats a 401 here as an expired session)
        route("POST", "device/auth", this::authenticate);
        route("GET", "device/auth/saml", request -> object("authConfig", data.get("saml")));
        route("POST", "device/auth/scorm", request -> openSession(learnerForCode("scormCodes", string(request.json(), "token"))));
        route("POST", "device/auth/wechat", request -> openSession(learnerForCode("wechatCodes", request.param("code"))));
        // The guest id is made up on each call and is not added to the learners, so checkSession
        // never asks a token of it and learner() can only build a bare uid object for it.
        route("POST", "learners/anonymous", request -> object("guid", "guest-" + UUID.randomUUID()));
        route("POST", "credentials/reset", this::resetPassword);
        route("POST", "credentials/{login}/answer", this::answerQuestion);
        // Each call returns a fresh random token that is not stored, so no other route here can
        // check it.
        route("GET", "credentials/identity-token", request -> object("token", UUID.randomUUID().toString()));

        // Learner
        route("GET", "learners/{learner}/profile", request -> profile(learner(request.path.get(0))));
        route("POST", "learners/{learner}/avatar", this::updateAvatar);
        route("GET", "learners/{learner}/tos", this::checkTos);
        route("POST", "learners/{learner}/tos/{version}", this::acceptTos);
        // The learner in the path is ignored: every learner gets the same published trainings with
        // the categories, and a code accepted by trainings/register is only recorded, so it never
        // adds a training to this list.
        route("GET", "learners/{learner}/trainings", request -> trainingList());
        route("POST", "learners/{learner}/trainings/register", this::registerTraining);
        route("GET", "learners/{learner}/trainings/{training}/progress", request -> progress(request.path.get(0), request.path.get(1)));
        // Only the training is used; the learner in the path changes nothing, so every learner
        // sees the same ranking of the data file's entries plus the points of posted sessions.
        route("GET", "learners/{learner}/trainings/{training}/ranking", request -> ranking(request.path.get(1)));
        route("POST", "learners/{learner}/devices", request -> {
            store("devices", request);
            return array(request.json());
        });
        route("GET", "communications", this::communications);

        // Trainings
        route("GET", "trainings", request -> trainingList());
        route("GET", "trainings/{training}", request -> training(request.path.get(0)).get("summary"));
        route("GET", "trainings/{training}/configuration", request -> training(request.path.get(0)).get("configuration"));
        route("GET", "trainings/{training}/summary", request -> training(request.path.get(0)).get("detail"));
        route("GET", "trainings/{training}/update", request -> training(request.path.get(0)).get("update"));
        route("GET", "trainings/{training}/content", this::trainingContent);
        route("POST", "trainings/{training}/sessions/{session}", this::storeSessions);
        route("POST", "trainings/{training}/live-sessions/register", this::registerLiveSession);
        route("GET", "trainings/{training}/live-sessions/{liveSession}/activities/{activity}", this::openedActivity);
        route("GET", "trainings/{training}/activities/{activity}/tag-cloud", request -> known("tagClouds", request.path.get(1)));
        route("GET", "duels/{duel}", request -> known("duels", request.path.get(0)));
        route("POST", "duels/{duel}/start", request -> {
            known("duels", request.path.get(0));
            return store("duelStarts", request);
        });

        // Wall, home, catalogue
        route("GET", "communications/{communication}", request -> byId(data.getAsJsonArray("communications"), request.path.get(0)));
        route("GET", "home/featured", request -> list(featured()));
        route("GET", "home/plugins", request -> list(data.getAsJsonArray("plugins")));
        route("GET", "publishers", request -> object("publishers", data.get("publishers")));
        route("POST", "publishers/contact", request -> store("publisherContacts", request));
        route("GET", "skills", request -> data.get("skills"));
        route("GET", "search", this::search);
        route("GET", "tos", request -> data.get("tos"));
        route("POST", "iab/requests", request -> store("iab", request));

        // Social
        route("GET", "social/activities/{activity}/comments", request -> page(comments(request.path.get(0)), request));
        route("POST", "social/activities/{activity}/comments", request -> postComment(request.path.get(0), request, false));
        route("GET", "social/activities/{activity}/counters", request -> object("commentsCount", comments(request.path.get(0)).size()));
        route("GET", "social/activities/{activity}/mentions", this::mentions);
        route("GET", "social/comments/{comment}", request -> comment(request.path.get(0)));
        route("GET", "social/comments/{comment}/summary", request -> comment(request.path.get(0)));
        route("PATCH", "social/comments/{comment}", this::editComment);
        route("DELETE", "social/comments/{comment}", this::deleteComment);
        route("GET", "social/comments/{comment}/replies", request -> page(comments(request.path.get(0)), request));
        route("POST", "social/comments/{comment}/replies", request -> postComment(request.path.get(0), request, true));
        route("POST", "social/comments/{comment}/reactions", request -> react(request.path.get(0), string(request.json(), "reactionType"), true));
        route("DELETE", "social/comments/{comment}/reactions/{reaction}", request -> react(request.path.get(0), request.path.get(1), false));
        route("POST", "social/link-preview", request -> linkPreview(string(request.json(), "url")));
        route("GET", "social/notifications", request -> page(notifications(), request));
        route("GET", "social/notifications/unread-count", request -> object("count", unreadNotifications()));
        route("PATCH", "social/notifications/{notification}", request -> markRead(request.path.get(0)));
        route("PATCH", "social/notifications", request -> markRead(null));
        // The subject in the path is ignored: this marks every notification read, the same as
        // PATCH social/notifications.
        route("PATCH", "social/subjects/{subject}/notifications", request -> markRead(null));
        // The muted list in the data file's social section is shared by all learners, so muting a
        // subject for one learner mutes it for every learner until stop().
        route("GET", "social/subjects/{subject}/notifies", request -> object("notifies", !muted().contains(request.path.get(0))));
        route("PATCH", "social/subjects/{subject}/notifies", this::mute);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getRawPath();
        try
        {
            if (path.startsWith("/content/"))
            {
                serveFile(exchange, path.substring("/content/".length()));
                return;
            }
            Request request = new Request();
            request.exchange = exchange;
            try (InputStream in = exchange.getRequestBody())
            {
                request.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            request.query = form(exchange.getRequestURI().getRawQuery());
            if (PAGES.containsKey(path))
            {
                servePage(exchange, path, form(request.body));
                return;
            }
            if (!path.startsWith(API))
            {
                throw new HttpError(404, "unknown path");
            }
            checkSignature(exchange, request.body);
            String apiPath = path.substring(API.length());
            for (Route route : routes)
            {
                Matcher matcher = route.pattern.matcher(apiPath);
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches())
                {
                    for (int i = 1; i <= matcher.groupCount(); i++)
                    {
                        request.path.add(URLDecoder.decode(matcher.group(i), "UTF-8"));
                    }
                    checkSession(exchange, apiPath, request.path);
                    Object response = route.handler.handle(request);
                    answer(exchange, 200, "OK", response == null ? JsonNull.INSTANCE : toJson(response));
                    return;
                }
            }
            throw new HttpError(404, "unknown path");
        }
        catch (HttpError error)
        {
            answer(exchange, error.status, error.getMessage(), error.response);
        }
        catch (RuntimeException error)
        {
            answer(exchange, 400, String.valueOf(error), new JsonObject());
        }
    }

    /**
     * Pairs of a query or of a posted form ("a=1&b=2").
     */
    private static Map<String, String> form(String encoded) throws IOException
    {
        Map<String, String> pairs = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&"))
        {
            String[] keyValue = pair.split("=", 2);
            pairs.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return pairs;
    }

    /**
     * The plain pages the configuration links to. The sign-in page (SAML and web logins) sends a
     * good login and password on to the app's return link with a token issued for that learner.
     */
    private void servePage(HttpExchange exchange, String path, Map<String, String> form) throws IOException
    {
        String body = PAGES.get(path);
        int status = 200;
        if (body.contains("<form") && "POST".equals(exchange.getRequestMethod()))
        {
            JsonObject learner = learnerWithPassword(form.get("login"), form.get("password"));
            if (learner != null)
            {
                String token = UUID.randomUUID().toString();
                tokens.put(token, string(learner, "uid"));
                exchange.getResponseHeaders().set("Location", CALLBACK + "?name=autoLogin&authToken=" + token);
                send(exchange, 302, "text/html", new byte[0]);
                return;
            }
            status = 401;
            body = "<p>Wrong login or password.</p>" + body;
        }
        String title = path.substring(path.lastIndexOf('/') + 1);
        String html = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                      + "</title></head><body>" + body + "</body></html>";
        send(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, String message, JsonElement response) throws IOException
    {
        JsonObject meta = new JsonObject();
        meta.addProperty("status", status);
        meta.addProperty("msg", message);
        meta.addProperty("timestamp", System.currentTimeMillis() / 1000);
        meta.addProperty("err", status == 200 ? 0 : 1);
        meta.addProperty("errno", status == 200 ? 0 : status);
        JsonObject body = new JsonObject();
        body.add("meta", meta);
        body.add("response", response);
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    /**
     * Files: content/training/{training}/assets/{file} (also under stream-video) and
     * content/images/{path}, from the data file's "files" (text content).
     */
    private void serveFile(HttpExchange exchange, String path) throws IOException
    {
        if (uploads.containsKey(path))
        {
            send(exchange, 200, "image/jpeg", uploads.get(path));
            return;
        }
        String key = path.replace("/stream-video/", "/");
        JsonElement file = data.getAsJsonObject("files").get(URLDecoder.decode(key, "UTF-8"));
        if (file == null)
        {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", file.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    // endregion

    // region Checks

    /**
     * X-TOM-API-HASH = sha256(secret + X-TOM-RTS + X-TOM-APP + md5(body + url) + X-TOM-NONCE), as
     * HeaderInterceptor computes it; the time must be recent and a nonce is accepted once.
     */
    private void checkSignature(HttpExchange exchange, String body) throws HttpError
    {
        JsonObject keys = data.getAsJsonObject("keys");
        String apiKey = exchange.getRequestHeaders().getFirst("X-TOM-API-KEY");
        String time = exchange.getRequestHeaders().getFirst("X-TOM-RTS");
        String nonce = exchange.getRequestHeaders().getFirst("X-TOM-NONCE");
        String application = exchange.getRequestHeaders().getFirst("X-TOM-APP");
        String hash = exchange.getRequestHeaders().getFirst("X-TOM-API-HASH");
        if (!keys.get("apiKey").getAsString().equals(apiKey) || time == null || nonce == null || application == null || hash == null)
        {
            throw new HttpError(403, "unsigned request");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) > SIGNATURE_WINDOW_SECONDS || !nonces.add(nonce))
        {
            throw new HttpError(403, "stale request");
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getRawPath()
                     + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery());
        String expected = hex("SHA-256", keys.get("secretKey").getAsString() + time + application + hex("MD5", body + url) + nonce);
        if (!expected.equals(hash))
        {
            throw new HttpError(403, "bad signature");
        }
    }

    /**
     * A registered learner (in the path, or as the sender) needs a token of one of its logins.
     */
    private void checkSession(HttpExchange exchange, String apiPath, List<String> pathValues) throws HttpError
    {
        if (apiPath.startsWith("device/auth"))
        {
            return;
        }
        String token = exchange.getRequestHeaders().getFirst("X-TOM-AUTH-TOKEN");
        List<String> learners = new ArrayList<>();
        learners.add(exchange.getRequestHeaders().getFirst("X-TOM-LEARNER-ID"));
        if (apiPath.startsWith("learners/") && !pathValues.isEmpty())
        {
            learners.add(pathValues.get(0));
        }
        for (String learner : learners)
        {
            if (learner != null && findLearner(learner) != null && (token == null || !learner.equals(tokens.get(token))))
            {
                throw new HttpError(401, "session expired");
            }
        }
    }

    private static String hex(String algorithm, String value)
    {
        try
        {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(value.getBytes(StandardCharsets.UTF_8)))
            {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region Authentication

    /**
     * {"login", "password"} or {"authToken"}; a wrong pair is answered 401.
     */
    private Object authenticate(Request request) throws HttpError
    {
        JsonObject body = request.json();
        if (body.has("authToken"))
        {
            String learner = tokens.get(string(body, "authToken"));
            if (learner == null)
            {
                throw new HttpError(401, "unknown token");
            }
            return openSession(findLearner(learner));
        }
        JsonObject learner = learnerWithPassword(string(body, "login"), string(body, "password"));
        if (learner == null)
        {
            throw new HttpError(401, "wrong login or password");
        }
        return openSession(learner);
    }

    /**
     * The learner of this login when the password is its own, else null.
     */
    private JsonObject learnerWithPassword(String login, String password)
    {
        for (JsonElement element : data.getAsJsonArray("learners"))
        {
            JsonObject learner = element.getAsJsonObject();
            if (string(learner, "login").equalsIgnoreCase(login))
            {
                return string(learner, "password").equals(password) ? learner : null;
            }
        }
        return null;
    }

    private JsonObject learnerForCode(String codes, String code) throws HttpError
    {
        JsonElement learner = code == null ? null : data.getAsJsonObject(codes).get(code);
        if (learner == null)
        {
            throw new HttpError(401, "unknown code");
        }
        return findLearner(learner.getAsString());
    }

    private JsonObject openSession(JsonObject learner)
    {
        String token = UUID.randomUUID().toString();
        tokens.put(token, string(learner, "uid"));
        JsonObject response = profile(learner);
        response.addProperty("authToken", token);
        response.addProperty("tosVersion", data.getAsJsonObject("tos").get("version").getAsInt());
        return response;
    }

    private JsonObject profile(JsonObject learner)
    {
        JsonObject profile = learner.deepCopy();
        profile.remove("password");
        profile.remove("secret");
        return profile;
    }

    private Object resetPassword(Request request) throws HttpError
    {
        JsonObject learner = learnerByLogin(string(request.json(), "login"));
        if (learner.has("email"))
        {
            return object("email", string(learner, "email"));
        }
        JsonObject secret = learner.getAsJsonObject("secret");
        JsonObject response = object("question", string(secret, "question"));
        response.addProperty("login", string(learner, "login"));
        response.addProperty("counter", secret.get("attempts").getAsInt());
        return response;
    }

    private Object answerQuestion(Request request) throws HttpError
    {
        JsonObject secret = learnerByLogin(request.path.get(0)).getAsJsonObject("secret");
        int attempts = secret.get("attempts").getAsInt();
        if (attempts <= 0)
        {
            throw new HttpError(429, "too many attempts");
        }
        if (string(secret, "answer").equalsIgnoreCase(string(request.json(), "answer")))
        {
            // A correct answer gives a random reset-password address on localhost that no route or
            // page of this server serves, and the learner's stored password does not change.
            return object("url", "http://localhost/reset-password/" + UUID.randomUUID());
        }
        secret.addProperty("attempts", attempts - 1);
        throw new HttpError(401, "wrong answer", object("counter", attempts - 1));
    }

    private Object checkTos(Request request)
    {
        JsonObject learner = learner(request.path.get(0));
        int version = data.getAsJsonObject("tos").get("version").getAsInt();
        JsonObject response = object("version", version);
        response.addProperty("accepted", learner.has("tosAccepted") && learner.get("tosAccepted").getAsInt() >= version);
        return response;
    }

    private Object acceptTos(Request request)
    {
        learner(request.path.get(0)).addProperty("tosAccepted", Integer.parseInt(request.path.get(1)));
        return checkTos(request);
    }

    // endregion

    // region Trainings

    private JsonArray trainingSummaries()
    {
        JsonArray list = new JsonArray();
        for (JsonElement training : data.getAsJsonArray("trainings"))
        {
            if (training.getAsJsonObject().get("published").getAsBoolean())
            {
                list.add(training.getAsJsonObject().get("summary"));
            }
        }
        return list;
    }

    /**
     * The published trainings, with the catalogue's categories they are filed under.
     */
    private JsonObject trainingList()
    {
        JsonObject response = list(trainingSummaries());
        response.add("categories", data.get("categories"));
        return response;
    }

    private JsonObject training(String uid) throws HttpError
    {
        for (JsonElement training : data.getAsJsonArray("trainings"))
        {
            if (training.getAsJsonObject().getAsJsonObject("summary").get("uid").getAsString().equals(uid))
            {
                return training.getAsJsonObject();
            }
        }
        throw new HttpError(404, "unknown training");
    }

    /**
     * The registration code of an unpublished training registers the learner, but has no content.
     */
    private Object registerTraining(Request request) throws HttpError
    {
        String code = string(request.json(), "code");
        for (JsonElement element : data.getAsJsonArray("trainings"))
        {
            JsonObject training = element.getAsJsonObject();
            if (code.equalsIgnoreCase(string(training, "code")))
            {
                store("registrations", request);
                JsonObject response = object("published", training.get("published").getAsBoolean());
                response.add("training", training.get("summary"));
                return response;
            }
        }
        throw new HttpError(404, "unknown code");
    }

    private Object trainingContent(Request request) throws HttpError
    {
        JsonObject training = training(request.path.get(0));
        String language = request.param("language");
        JsonObject contents = training.getAsJsonObject("content");
        JsonElement content = language == null ? null : contents.get(language);
        return content != null ? content : contents.entrySet().iterator().next().getValue();
    }

    /**
     * Keeps each posted session with its sender and its training, for progress and ranking.
     */
    private Object storeSessions(Request request)
    {
        for (JsonElement element : JsonParser.parseString(request.body).getAsJsonArray())
        {
            JsonObject session = element.getAsJsonObject().deepCopy();
            session.addProperty("learnerId", request.exchange.getRequestHeaders().getFirst("X-TOM-LEARNER-ID"));
            session.addProperty("trainingId", request.path.get(0));
            sessions.add(session);
        }
        return store("sessions", request);
    }

    /**
     * The data file's results of the learner in the training, with the best score and any success
     * of the sessions posted since.
     */
    private Object progress(String learner, String training)
    {
        JsonObject progress = data.getAsJsonObject("progress");
        JsonElement learnerProgress = progress.has(learner) ? progress.getAsJsonObject(learner).get(training) : null;
        JsonArray sequences = learnerProgress != null ? learnerProgress.getAsJsonObject().getAsJsonArray("sequences").deepCopy() : new JsonArray();
        for (JsonObject session : sessions)
        {
            if (!learner.equals(string(session, "learnerId")) || !training.equals(string(session, "trainingId")))
            {
                continue;
            }
            JsonObject result = null;
            for (JsonElement element : sequences)
            {
                if (string(element.getAsJsonObject(), "uid").equals(string(session, "activityId")))
                {
                    result = element.getAsJsonObject();
                }
            }
            if (result == null)
            {
                result = object("uid", string(session, "activityId"));
                result.addProperty("succeeded", false);
                result.addProperty("score", 0);
                sequences.add(result);
            }
            result.addProperty("score", Math.max(result.get("score").getAsDouble(), session.get("score").getAsDouble()));
            JsonObject sessionData = session.has("data") && session.get("data").isJsonObject() ? session.getAsJsonObject("data") : new JsonObject();
            if (sessionData.has("success") && sessionData.get("success").getAsBoolean())
            {
                result.addProperty("succeeded", true);
            }
        }
        return object("sequences", sequences);
    }

    /**
     * The learners' points in the training, the data file's plus those of the sessions posted
     * since, best first.
     */
    private Object ranking(String training)
    {
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        for (JsonElement entry : section("rankings", training))
        {
            entries.put(string(entry.getAsJsonObject(), "learnerId"), entry.getAsJsonObject().deepCopy());
        }
        for (JsonObject session : sessions)
        {
            if (!training.equals(string(session, "trainingId")))
            {
                continue;
            }
            String uid = string(session, "learnerId");
            JsonObject entry = entries.get(uid);
            if (entry == null)
            {
                entry = object("learnerId", uid);
                entry.addProperty("firstname", string(learner(uid), "firstname"));
                entry.addProperty("lastname", string(learner(uid), "lastname"));
                entry.addProperty("points", 0);
                entries.put(uid, entry);
            }
            entry.addProperty("points", entry.get("points").getAsInt() + session.get("points").getAsInt());
        }
        List<JsonObject> ranked = new ArrayList<>(entries.values());
        ranked.sort((a, b) -> b.get("points").getAsInt() - a.get("points").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject entry : ranked)
        {
            entry.addProperty("rank", list.size() + 1);
            list.add(entry);
        }
        return list(list);
    }

    private Object registerLiveSession(Request request) throws HttpError
    {
        JsonElement liveSession = data.getAsJsonObject("liveSessions").get(string(request.json(), "code"));
        if (liveSession == null)
        {
            throw new HttpError(404, "unknown live session code");
        }
        store("liveSessions", request);
        return liveSession;
    }

    /**
     * Whether the trainer has opened the activity in the live session of this id (one of its
     * "openedActivities"), else 404.
     */
    private Object openedActivity(Request request) throws HttpError
    {
        for (JsonElement liveSession : data.getAsJsonObject("liveSessions").asMap().values())
        {
            if (string(liveSession.getAsJsonObject(), "id").equals(request.path.get(1)))
            {
                return object("opened", liveSession.getAsJsonObject().getAsJsonArray("openedActivities").contains(new com.google.gson.JsonPrimitive(request.path.get(2))));
            }
        }
        throw new HttpError(404, "unknown live session");
    }

    // endregion

    // region Wall and search

    private Object communications(Request request)
    {
        JsonArray all = data.getAsJsonArray("communications");
        int page = Integer.parseInt(request.query.getOrDefault("page", "1"));
        int pageSize = Integer.parseInt(request.query.getOrDefault("pageSize", "20"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++)
        {
            list.add(all.get(i));
        }
        JsonObject response = list(list);
        response.addProperty("page", page);
        response.addProperty("pageSize", pageSize);
        response.addProperty("count", all.size());
        response.addProperty("pageCount", (all.size() + pageSize - 1) / pageSize);
        int unread = 0;
        for (JsonElement communication : all)
        {
            // No route changes a communication's read flag, so unreadCount stays at the number of
            // communications without read set to true, whatever the app has opened.
            unread += communication.getAsJsonObject().has("read") && communication.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
        }
        response.addProperty("unreadCount", unread);
        return response;
    }

    private JsonArray featured()
    {
        JsonArray list = new JsonArray();
        for (JsonElement communication : data.getAsJsonArray("communications"))
        {
            if (communication.getAsJsonObject().has("featured") && communication.getAsJsonObject().get("featured").getAsBoolean())
            {
                list.add(communication);
            }
        }
        return list;
    }

    private Object search(Request request)
    {
        String query = request.query.getOrDefault("query", "").toLowerCase();
        JsonArray trainings = new JsonArray();
        for (JsonElement summary : trainingSummaries())
        {
            if (shows(summary.getAsJsonObject(), query))
            {
                trainings.add(summary);
            }
        }
        JsonArray communications = new JsonArray();
        for (JsonElement communication : data.getAsJsonArray("communications"))
        {
            if (shows(communication.getAsJsonObject(), query))
            {
                JsonObject article = communication.getAsJsonObject().deepCopy();
                article.add("timestamp", article.get("creationDate"));
                communications.add(article);
            }
        }
        JsonObject response = object("trainings", trainings);
        response.add("articles", communications);
        return response;
    }

    /**
     * Whether a learner sees the query in a record: its title, description or message.
     */
    private static boolean shows(JsonObject record, String query)
    {
        return (string(record, "title") + "\n" + string(record, "description") + "\n" + string(record, "message")).toLowerCase().contains(query);
    }

    // endregion

    // region Social

    private JsonObject social()
    {
        return data.getAsJsonObject("social");
    }

    /**
     * An unknown activity or comment id gets an empty thread created, so listing or counting its
     * comments answers an empty page or zero rather than 404.
     */
    private JsonArray comments(String thread)
    {
        JsonObject threads = social().getAsJsonObject("threads");
        if (!threads.has(thread))
        {
            threads.add(thread, new JsonArray());
        }
        return threads.getAsJsonArray(thread);
    }

    private JsonObject comment(String uid) throws HttpError
    {
        for (Map.Entry<String, JsonElement> thread : social().getAsJsonObject("threads").entrySet())
        {
            for (JsonElement comment : thread.getValue().getAsJsonArray())
            {
                if (string(comment.getAsJsonObject(), "uid").equals(uid))
                {
                    return comment.getAsJsonObject();
                }
            }
        }
        throw new HttpError(404, "unknown comment");
    }

    private Object postComment(String thread, Request request, boolean reply) throws HttpError
    {
        JsonObject comment = request.json();
        String uid = "comment-" + UUID.randomUUID();
        comment.addProperty("uid", uid);
        comment.addProperty("socialActivityId", thread);
        comment.addProperty("revision", 1);
        comment.addProperty("creationDate", java.time.Instant.now().toString());
        // The author comes from the X-TOM-LEARNER-ID header; an id that is not in the data file
        // yields a profile holding only that uid.
        comment.add("author", profile(learner(request.exchange.getRequestHeaders().getFirst("X-TOM-LEARNER-ID"))));
        comment.add("counters", new JsonArray());
        comments(thread).add(comment);
        if (reply)
        {
            JsonObject parent = comment(thread);
            parent.addProperty("repliersCount", (parent.has("repliersCount") ? parent.get("repliersCount").getAsInt() : 0) + 1);
            parent.add("lastReplier", comment.get("author"));
        }
        store("comments", request);
        return object("uid", uid);
    }

    private Object editComment(Request request) throws HttpError
    {
        JsonObject comment = comment(request.path.get(0));
        JsonObject changes = request.json();
        if (changes.has("revision") && changes.get("revision").getAsInt() != comment.get("revision").getAsInt())
        {
            throw new HttpError(409, "stale revision");
        }
        comment.add("message", changes.get("message"));
        comment.add("attachments", changes.get("attachments"));
        comment.addProperty("revision", comment.get("revision").getAsInt() + 1);
        return comment;
    }

    private Object deleteComment(Request request) throws HttpError
    {
        JsonObject comment = comment(request.path.get(0));
        comments(string(comment, "socialActivityId")).remove(comment);
        return new JsonObject();
    }

    private Object react(String uid, String reactionType, boolean add) throws HttpError
    {
        JsonObject comment = comment(uid);
        JsonArray counters = comment.getAsJsonArray("counters");
        JsonObject counter = null;
        for (JsonElement element : counters)
        {
            if (string(element.getAsJsonObject(), "reactionType").equals(reactionType))
            {
                counter = element.getAsJsonObject();
            }
        }
        if (counter == null)
        {
            counter = object("reactionType", reactionType);
            counter.addProperty("count", 0);
            counters.add(counter);
        }
        // The selfReacted flag belongs to the counter, not to a learner, so any learner's reaction
        // counts as everyone's own. Trace: with no flag, add gives count 1 and flag true; a second
        // add by anyone keeps 1; a remove by anyone gives 0 and flag false.
        if (counter.has("selfReacted") && counter.get("selfReacted").getAsBoolean() != add || !counter.has("selfReacted") && add)
        {
            counter.addProperty("count", counter.get("count").getAsInt() + (add ? 1 : -1));
        }
        counter.addProperty("selfReacted", add);
        return new JsonObject();
    }

    /**
     * Nothing is fetched: the title is the URL itself and the description and thumbnail are empty
     * strings, whatever page the URL names.
     */
    private Object linkPreview(String url)
    {
        JsonObject preview = object("previewTitle", url);
        preview.addProperty("previewDescription", "");
        preview.addProperty("previewThumbnail", "");
        return preview;
    }

    private Object mentions(Request request)
    {
        String query = request.query.getOrDefault("query", "").toLowerCase();
        JsonArray users = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("learners"))
        {
            JsonObject learner = profile(element.getAsJsonObject());
            if (string(learner, "login").toLowerCase().startsWith(query))
            {
                learner.addProperty("displayName", string(learner, "firstname") + " " + string(learner, "lastname"));
                users.add(learner);
            }
        }
        return users;
    }

    private JsonArray notifications()
    {
        return social().getAsJsonArray("notifications");
    }

    private int unreadNotifications()
    {
        int count = 0;
        for (JsonElement notification : notifications())
        {
            count += notification.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
        }
        return count;
    }

    private Object markRead(String uid)
    {
        for (JsonElement notification : notifications())
        {
            if (uid == null || uid.equals(string(notification.getAsJsonObject(), "uid")))
            {
                notification.getAsJsonObject().addProperty("read", true);
            }
        }
        return new JsonObject();
    }

    private Set<String> muted()
    {
        Set<String> muted = new HashSet<>();
        for (JsonElement subject : social().getAsJsonArray("muted"))
        {
            muted.add(subject.getAsString());
        }
        return muted;
    }

    private Object mute(Request request)
    {
        String subject = request.path.get(0);
        JsonArray muted = social().getAsJsonArray("muted");
        muted.remove(new com.google.gson.JsonPrimitive(subject));
        if (!request.json().get("notifies").getAsBoolean())
        {
            muted.add(subject);
        }
        return object("notifies", !muted().contains(subject));
    }

    private static JsonObject page(JsonArray all, Request request)
    {
        int offset = Integer.parseInt(request.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(request.query.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++)
        {
            items.add(all.get(i));
        }
        JsonObject response = object("items", items);
        response.addProperty("totalCount", all.size());
        return response;
    }

    // endregion

    // region Data helpers

    /**
     * Keeps the picture and makes it the learner's avatar, served under content/images/.
     */
    private Object updateAvatar(Request request)
    {
        String avatar = "avatars/" + request.path.get(0) + "-" + UUID.randomUUID() + ".jpg";
        // The decoded bytes are kept as sent and later served as image/jpeg by serveFile, whatever
        // format they hold; each upload gets a new random name, so earlier avatars are still
        // served until stop().
        uploads.put("images/" + avatar, Base64.getDecoder().decode(string(request.json(), "avatar")));
        learner(request.path.get(0)).addProperty("avatar", avatar);
        return object("avatar", avatar);
    }

    private JsonObject findLearner(String uid)
    {
        for (JsonElement learner : data.getAsJsonArray("learners"))
        {
            if (string(learner.getAsJsonObject(), "uid").equals(uid))
            {
                return learner.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject learner(String uid)
    {
        JsonObject learner = findLearner(uid);
        return learner != null ? learner : object("uid", uid);
    }

    private JsonObject learnerByLogin(String login) throws HttpError
    {
        for (JsonElement learner : data.getAsJsonArray("learners"))
        {
            if (string(learner.getAsJsonObject(), "login").equalsIgnoreCase(login))
            {
                return learner.getAsJsonObject();
            }
        }
        throw new HttpError(404, "unknown login");
    }

    private JsonArray section(String name, String key)
    {
        JsonElement value = data.getAsJsonObject(name).get(key);
        return value != null ? value.getAsJsonArray() : new JsonArray();
    }

    /**
     * The entry of this key in a section of the data file (e.g. "duels"), else 404.
     */
    private JsonElement known(String section, String key) throws HttpError
    {
        JsonElement value = data.getAsJsonObject(section).get(key);
        if (value == null)
        {
            throw new HttpError(404, "unknown " + key);
        }
        return value;
    }

    private static JsonObject byId(JsonArray array, String id) throws HttpError
    {
        for (JsonElement element : array)
        {
            if (string(element.getAsJsonObject(), "id").equals(id) || string(element.getAsJsonObject(), "socialActivityId").equals(id))
            {
                return element.getAsJsonObject();
            }
        }
        throw new HttpError(404, "unknown id");
    }

    private Object store(String route, Request request)
    {
        JsonElement body = request.body.isEmpty() ? new JsonObject() : JsonParser.parseString(request.body);
        posted.computeIfAbsent(route, key -> new ArrayList<>()).add(body);
        return new JsonObject();
    }

    private static JsonObject list(JsonArray list)
    {
        return object("list", list);
    }

    private static JsonArray array(JsonElement element)
    {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject object(String key, Object value)
    {
        JsonObject object = new JsonObject();
        object.add(key, toJson(value));
        return object;
    }

    private static JsonElement toJson(Object value)
    {
        if (value instanceof JsonElement)
        {
            return (JsonElement) value;
        }
        if (value instanceof Boolean)
        {
            return new com.google.gson.JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number)
        {
            return new com.google.gson.JsonPrimitive((Number) value);
        }
        return value == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(value.toString());
    }

    private static String string(JsonObject object, String key)
    {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    // endregion
}
