/*
 * Stores, finds and removes Template rows through a CommonSynDao. Lookups match on organization,
 * user and form code, and deletes match on id.
 */
package com.ixderio.agmobile.common.view.template;

import com.ixderio.agmobile.common.lib.database.CommonSynDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TemplateLocalDataSource implements ITemplateLocalDataSource {

    private CommonSynDao commonSynDao=new CommonSynDao<>();

    @Override
    public void saveTemplates(List<Template> templates) {
        commonSynDao.update(templates);
    }

    @Override
    public List<Template> getTemplatesByForm(String orgId,String userId,String formCode) {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("orgId",orgId);
        hashMap.put("formCode",formCode);
        hashMap.put("userId",userId);
        List<Template> list = commonSynDao.query(Template.class,hashMap);
        // Reverses, in place, the order in which query returned the rows before handing the list
        // back.
        Collections.reverse(list);
        return list;
    }

    @Override
    public void deleteTemplates(List<Template> templates) {
        List<String> ids=new ArrayList<>();
        for(Template template:templates){
            ids.add(template.getId());
        }
        // The ids are passed as a varargs array on the "id" field. An empty input list gives an
        // empty array.
        commonSynDao.delete(Template.class,"id",ids.toArray(new String[0]));
    }
}
