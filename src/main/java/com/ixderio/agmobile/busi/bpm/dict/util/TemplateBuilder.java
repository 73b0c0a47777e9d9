/*
 * Collects Template objects, each with the given content and type 2, into a list that build
 * returns directly, not as a copy.
 */
package com.ixderio.agmobile.busi.bpm.dict.util;

import com.ixderio.agmobile.common.view.template.Template;

import java.util.ArrayList;

public class TemplateBuilder {

    private ArrayList<Template> templates = new ArrayList<>();

    public TemplateBuilder item(String content) {
        Template template = new Template();
        template.setContent(content);
        template.setType(2);

        templates.add(template);
        return this;
    }

    public ArrayList<Template> build() {
        return templates;
    }

}
