/*
 * Reads and writes form data in the local database through one CommonSynDao, selecting records by
 * maps from field name to value. Form definitions are selected by orgId and formCode, and form
 * lists by orgId, userId and a workflow flag.
 */
package com.ixderio.agmobile.busi.bpm.form.source;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormMeta;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;

import io.realm.RealmModel;

import java.util.HashMap;
import java.util.List;

public class FormLocalDataSource {

    protected CommonSynDao dao = new CommonSynDao();

    public void deleteFormInfo(String orgId, String formCode) {
        HashMap<String, String> conditionMap = new HashMap<>();
        conditionMap.put("orgId", orgId);
        conditionMap.put("formCode", formCode);
        dao.delete(FormInfo.class, conditionMap);
    }

    public FormInfo getFormInfo(String orgId, String formCode) {
        HashMap<String, String> conditionMap = new HashMap<>();
        conditionMap.put("orgId", orgId);
        conditionMap.put("formCode", formCode);
        // Yields null when nothing matches; FormRepository treats that null as a cache miss and
        // fetches from the server.
        RealmModel realmModel = dao.queryFirst(FormInfo.class, conditionMap);
        FormInfo formInfo = null;
        if (realmModel != null) {
            formInfo = (FormInfo) realmModel;
        }
        return formInfo;
    }

    public void saveFormInfos(List<FormInfo> formInfos) {
        dao.update(formInfos);
    }

    public List<FormMeta> getUserForms(boolean isWorkflow, String orgId, String userId) {
        HashMap<String, String> conditionMap = new HashMap<>();
        conditionMap.put("orgId", orgId);
        conditionMap.put("userId", userId);
        // The flag is stored as the text "1" or "0", the same values the remote parsers write into
        // FormMeta.isWorkflow, so lists saved there are found here.
        conditionMap.put("isWorkflow", (isWorkflow ? "1" : "0"));
        return dao.query(FormMeta.class, conditionMap);
    }

    public void updateUserForms(boolean isWorkflow, String orgId, String userId, List<FormMeta> forms) {
        HashMap<String, String> conditionMap = new HashMap<>();
        conditionMap.put("orgId", orgId);
        conditionMap.put("userId", userId);
        conditionMap.put("isWorkflow", (isWorkflow ? "1" : "0"));
        // Deleting the matching rows before writing replaces the list for this org, user and kind
        // instead of merging into it, so forms missing from the new list do not linger.
        dao.delete(FormMeta.class, conditionMap);
        dao.update(forms);
    }

}
