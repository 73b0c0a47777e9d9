package com.ixderio.agmobile.common.view.template;

import android.support.annotation.Nullable;
import android.widget.SectionIndexer;

import com.ixderio.agmobile.common.view.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Binds templates into one list grouped by type, with a section header shown only on the first row
 * of each type. setNewData records the first position of each type. convert then asks the
 * SectionIndexer methods whether the row it binds is at that first position.
 */
public class TemplateAdapter extends BaseQuickAdapter<Template,BaseViewHolder> implements SectionIndexer {

    //一个hashmap存储每种分类标题对应的位置
    private HashMap<Integer,Integer> sectionPositions=new HashMap<>();

    public TemplateAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Template item) {
        int adapterPosition=holder.getAdapterPosition();
        //获取分组标题，来确定分组标题对应的显示
        if(getPositionForSection(getSectionForPosition(holder.getAdapterPosition()))==adapterPosition){
            // In this library setGone(id, true) makes the view visible, and false sets it to GONE.
            holder.setGone(R.id.tv_title,true);
        }else {
            holder.setGone(R.id.tv_title,false);
        }

        //0代表当前编辑，1代表历史存储，2代表常用描述
        if(item.getType()==0){
            holder.setText(R.id.tv_title,"当前编辑");
            holder.setGone(R.id.btn_save,true);
            holder.setGone(R.id.iv_file_delete,false);
        }else if(item.getType()==1){
            holder.setText(R.id.tv_title,"历史存储");
            holder.setGone(R.id.btn_save,false);
            holder.setGone(R.id.iv_file_delete,true);
        }else if(item.getType()==2){
            holder.setText(R.id.tv_title,"常用描述");
            holder.setGone(R.id.btn_save,false);
            holder.setGone(R.id.iv_file_delete,false);
        }

        holder.setText(R.id.tv_content,item.getContent());
        holder.addOnClickListener(R.id.ll_content);
        holder.addOnClickListener(R.id.btn_save);
        holder.addOnClickListener(R.id.iv_file_delete);

    }

    /**
     * Only the first index of each type is kept, so a type that appears in two separate runs gets
     * a header only on the first run.
     */
    @Override
    public void setNewData(@Nullable List<Template> data) {
        sectionPositions.clear();
        for(int i=0; i<data.size(); i++){
            int sectionType=data.get(i).getType();
            if(!sectionPositions.containsKey(sectionType)){
                sectionPositions.put(sectionType,i);
            }
        }
        super.setNewData(data);
    }

    //获取标题数据
    @Override
    public Object[] getSections() {
        HashSet<Object> sectionsTypes=new HashSet<>();
        for(Map.Entry<Integer,Integer> entry:sectionPositions.entrySet()){
            sectionsTypes.add(entry.getKey());
        }
        // The array follows HashSet iteration order. Both index lookups call this again and assume
        // the order matches between calls.
        return sectionsTypes.toArray();
    }

    /**
     *
     * @param sectionIndex  指的是标题的索引
     * @return  当前标题第一个元素对应所在adapter里的position
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        Object[] sections=getSections();
        return sections.length==0 ? -1 : sectionPositions.get(sections[sectionIndex]);
    }

    /**
     *
     * @param position   指的是在adapter中的position
     * @return
     */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0) {
            position = 0;
        }
        int currentType=mData.get(position).getType();
        for(int index=0; index<getSections().length; index++){
            //找到当前标题，就返回索引
            if(currentType==(Integer) getSections()[index]){
                return index;
            }
        }
        return -1;
    }
}
