package com.cylelix.framework.communication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MailUtils
{
    private MailUtils() {}

    /** Opens the user's mail app on a new message with the file attached; nothing is sent by itself. */
    public static void sendMailWithAttachment(Context context, String to, String subject, String body, Uri attachment)
    {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null)
        {
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
