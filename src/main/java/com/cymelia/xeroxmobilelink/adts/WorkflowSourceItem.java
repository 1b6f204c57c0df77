/*
 * Models one entry of the workflow source list: a section header, a printer device, or another
 * source such as camera, photos or a local document. Each constructor fixes the type and sets only
 * the fields for that type, leaving the rest null or zero. WorkflowSourceAdapter reads the type to
 * choose which row section to show.
 */
package com.cymelia.xeroxmobilelink.adts;

import android.content.Context;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;

public class WorkflowSourceItem {
    private ItemType itemType;
    private String sectionHeaderText;

    //MFP Device
    private Device device;

    //other source
    private  int sourceDrawableId;
    private int sourceId;
    private String sourceName;

    public WorkflowSourceItem(String sectionHeaderText) {
        this.itemType = ItemType.SECTION_HEADER;
        this.sectionHeaderText = sectionHeaderText;
    }

    /**
     * Device items always get source id 1.
     */
    public WorkflowSourceItem(Device device){
        this.itemType = ItemType.MFP_DEVICE;
        this.sourceId = 1;
        this.device = device;
    }

    public WorkflowSourceItem(int sourceDrawableId, int sourceId, String sourceName){
        this.itemType = ItemType.OTHER_SOURCE;
        this.sourceDrawableId = sourceDrawableId;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    /**
     * Fills the name and drawable from the source id: 2 gives camera, 3 photos and 4 local
     * document. Id 1 and any other id leave the name null and the drawable id 0.
     */
    public WorkflowSourceItem(Context context, int sourceId){
        this.itemType = ItemType.OTHER_SOURCE;
        this.sourceId = sourceId;
        switch(sourceId){
            case 1:
                break;
            case 2:
                this.sourceName = Funcs.getString(context, R.string.camera);
                this.sourceDrawableId = R.drawable.ic_camera;
                break;
            case 3:
                this.sourceName = Funcs.getString(context, R.string.photos);
                this.sourceDrawableId = R.drawable.ic_wf_scanto_photos;
                break;
            case 4:
                this.sourceName = Funcs.getString(context, R.string.local_document);
                this.sourceDrawableId = R.drawable.ic_local_document;
                break;
        }
    }

    public ItemType getItemType() {
        return itemType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public String getSectionHeaderText() {
        return sectionHeaderText;
    }

    public Device getDevice() {
        return device;
    }

    public int getSourceDrawableId() {
        return sourceDrawableId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public enum ItemType{
        SECTION_HEADER, MFP_DEVICE, OTHER_SOURCE
    }
}
