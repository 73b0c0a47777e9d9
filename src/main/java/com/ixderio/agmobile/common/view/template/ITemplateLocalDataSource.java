package com.ixderio.agmobile.common.view.template;

import java.util.List;

/**
 * Local store for templates, filtered by organisation, user and form code.
 */
public interface ITemplateLocalDataSource {

    /**
     * 保存模版到数据库
     * @param templates
     */
    void saveTemplates(List<Template> templates);

    /**
     * 获取某组织下某类型的模版
     * @param orgId
     * @param userId
     * @param formCode
     */
    List<Template> getTemplatesByForm(String orgId,String userId,String formCode);

    /**
     * 删除模版
     * @param templates
     */
    void deleteTemplates(List<Template> templates);

}
