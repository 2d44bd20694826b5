/*
 * When skill assessment is enabled, fetches the skill list and syncs it into Realm inside the
 * transaction RealmRxHelper runs for the response. Each skill is upserted by skillId, children are
 * linked among the skills in the same response, and local skills the response omits are deleted.
 * When the feature is disabled it emits one empty JSON array and makes no request.
 */
package com.cylelix.lom.wsTom.services.api;

import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.wsTom.RetrofitProvider;
import com.cylelix.lom.wsTom.services.retrofit.SkillsWS;
import com.cylelix.lom.wsTom.tools.RealmRxHelper;

import io.reactivex.Observable;
import io.realm.Realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Skills
{
    private static SkillsWS service;

    private Skills() {
    }

    public static Observable<JSONArray> refresh()
    {
        if (ConfigurationManager.get().getSkillAssessmentEnabled())
        {
            return service.refresh()
                          .compose(RealmRxHelper.consumeResponseToJsonArray(new RealmRxHelper.TransactionForResponse<JSONArray>()
                          {
                              @Override
                              public void execute(Realm realm, JSONArray response)
                              {
                                  injectSkills(JSONUtils.jsonArrayToList(response), realm);
                              }
                          }));
        }

        // The disabled path never touches the network or Realm.
        return Observable.just(new JSONArray());
    }

    private static void injectSkills(List<Map<String, Object>> map, Realm realm) {

        // Three maps drive the sync. finalSkillsMap holds the skills touched by this response.
        // finalSkillsCreationMap keeps the raw map for each uid, with the last one winning on
        // duplicates. existingSkillsMap starts as every local skill and ends as the set to delete.
        final Map<String, Skill> finalSkillsMap = new HashMap<>();

        final Map<String, Map<String, Object>> finalSkillsCreationMap = new HashMap<>();

        final List<Skill> existingSkills = Skill.allSkills(realm);
        final Map<String, Skill> existingSkillsMap = new HashMap<>();

        for (final Skill skill : existingSkills)
        {
            existingSkillsMap.put(skill.getUid(), skill);
        }


        for (final Map<String, Object> skillMap : map)
        {
            final String uniqueIdentifier = ValuesUtils.stringFromObject(skillMap.get("skillId"));
            // A skillId that repeats in the response reuses the skill already configured earlier
            // in this loop, so a duplicate updates one entity instead of creating two.
            Skill skill = finalSkillsMap.containsKey(uniqueIdentifier) ? finalSkillsMap.get(uniqueIdentifier) : existingSkillsMap.get(uniqueIdentifier);
            if (skill == null)
            {
                skill = (Skill) EntitiesFactory.insertNewEntity("Skill", realm);
            }
            skill.configureWithMap(skillMap, realm);
            // Removing the uid here marks the local skill as still present, which keeps it out of
            // the deletion pass below.
            existingSkillsMap.remove(skill.getUid());
            finalSkillsMap.put(skill.getUid(), skill);
            finalSkillsCreationMap.put(skill.getUid(), skillMap);


        }

        // Children are linked in a second pass, after every skill exists. This lets a parent
        // reference a child that appears later in the array, for example parent A listing child B
        // when B comes after A. Child uids not in this response are skipped.
        for (final Map<String, Object> skillMap : finalSkillsCreationMap.values())
        {
            final String uniqueIdentifier = ValuesUtils.stringFromObject(skillMap.get("skillId"));
            final Skill skill = finalSkillsMap.get(uniqueIdentifier);
            final List<String> childrenUId = (List<String>) skillMap.get(Skill.relationshipsKeyMapping("children"));
            if (childrenUId != null)
            {
                for (final String childUID : childrenUId)
                {
                    final Skill child = finalSkillsMap.get(childUID);
                    if (child != null)
                    {
                        skill.addChildrenObject(child);
                    }
                }

            }
        }
        // Skills no longer returned by the server are removed
        for (final Skill value : existingSkillsMap.values())
        {
            value.delete();
        }

    }

    public static void updateService() {
        service = RetrofitProvider.INSTANCE.create(SkillsWS.class);
    }
}
