/*
 * Keeps an ordered list of tag beans with lookups by index, id, name or id plus name, additions
 * that store copies, and removals. Every search scans from the front and stops at the first match,
 * so when duplicates exist each find, get or remove acts on the earliest one. The two tag grid
 * adapters read instances of it, one holding all tags and one holding the selected tags.
 */
package com.nd.schoollife.ui.community.adapter;

import com.nd.schoollife.common.bean.structure.CommunityTagInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityTagList{
    /**
     * getTagInfos hands out this same list, so changes made through it show up here.
     */
    private List<CommunityTagInfoBean> tagInfos = new ArrayList<CommunityTagInfoBean>();
    
    public CommunityTagList(){
        
    }
    
    /**
     * An index that is negative or at or past size gives null instead of throwing.
     */
    public CommunityTagInfoBean getTagInfoByIndex(int index){
        if(index < 0 || index >= tagInfos.size()){            
            return null;
        }
        return tagInfos.get(index);
    }
    
    /**
     * Matches only when both id and name agree, returning the index or -1 when absent; tag must
     * not be null, since its id is read.
     */
    public int findTagInfo(CommunityTagInfoBean tag){
        int size = tagInfos.size();
        int index = -1;
        for(int i=0; i<size; i++){
            if(tagInfos.get(i).getId() == tag.getId()
                    && tagInfos.get(i).getName().equals(tag.getName()) ){
                index = i;
                break;
            }
        }
        return index;
    }
    
    public int findTagInfoById(int id){
        int size = tagInfos.size();
        int index = -1;
        for(int i=0; i<size; i++){
            if(tagInfos.get(i).getId() == id ){
                index = i;
                break;
            }
        }
        return index;
    }
    
    public int findTagInfoByName(String name){
        int size = tagInfos.size();
        int index = -1;
        for(int i=0; i<size; i++){
            if(tagInfos.get(i).getName().equals(name) ){
                index = i;
                break;
            }
        }
        return index;
    }
    public CommunityTagInfoBean getTagInfoById(int id){
        int size = tagInfos.size();
        CommunityTagInfoBean disTag = null;
        for(int i=0; i<size; i++){
            if(tagInfos.get(i).getId() == id ){
                disTag = tagInfos.get(i);
                break;
            }
        }
        return disTag;
    }
    
    public CommunityTagInfoBean getTagInfoByName(String name){
        int size = tagInfos.size();
        CommunityTagInfoBean disTag = null;
        for(int i=0; i<size; i++){
            if(tagInfos.get(i).getName().equals(name) ){
                disTag = tagInfos.get(i);
                break;
            }
        }
        return disTag;
    }
    
    /**
     * Stores a new bean with only name and id copied, so later changes to the caller's bean don't
     * reach the list. Duplicates are allowed; returns the new size, e.g. 3 after adding to a list
     * of 2.
     */
    public int addTagInfo(CommunityTagInfoBean tag){
        CommunityTagInfoBean newTag = new CommunityTagInfoBean();
        newTag.setName(tag.getName());
        newTag.setId( tag.getId());
        tagInfos.add(newTag);
        return tagInfos.size();
    }
    
    /**
     * Refuses a tag whose id and name both match an entry already held, returning -1; otherwise
     * adds a copy as addTagInfo does and returns the new size.
     */
    public int addTagInfoForUnique(CommunityTagInfoBean tag){
        if(findTagInfo(tag) >= 0 ){
            return -1;
        }
        CommunityTagInfoBean newTag = new CommunityTagInfoBean();
        newTag.setName(tag.getName());
        newTag.setId( tag.getId());
        tagInfos.add(newTag);
        return tagInfos.size();
    }
    
    public List getTagInfos(){
        return tagInfos;
    }
    
    public int size(){
        return tagInfos.size();
    }
    
    /**
     * Replaces the whole contents with copies of the given beans, in their order; an empty
     * argument leaves this list empty.
     */
    public void setTagInfo(List<CommunityTagInfoBean> tmpTagInfos){
        int size = tmpTagInfos.size();
        tagInfos.clear();
        for(int i=0; i<size; i++){
            addTagInfo( tmpTagInfos.get(i) );
        }
    }
    
    /**
     * An out-of-range index changes nothing and returns false.
     */
    public boolean removeByIndex(int index){
        if(index < 0 || index >= tagInfos.size()){            
            return false;
        }     
        tagInfos.remove(index);
        return true;
    }
    
    /**
     * Removes only the first entry with this id.
     */
    public boolean removeById(int id){
        int index = findTagInfoById(id);
        if(index < 0 ){
            return false;
        }
        tagInfos.remove(index);
        return true;
    }
    
    public boolean removeByName(String name){
        int index = findTagInfoByName(name);
        if(index < 0 ){
            return false;
        }
        tagInfos.remove(index);
        return true;
    }
    
    /**
     * Uses the same id-and-name match as findTagInfo and removes the first matching entry.
     */
    public boolean remove(CommunityTagInfoBean tag){
        int index = findTagInfo(tag);
        if(index < 0 ){
            return false;
        }
        tagInfos.remove(index);
        return true;
    }
    
    public void clear(){
        tagInfos.clear();
    }
    
}
