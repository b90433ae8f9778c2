/*
 * A repair record that ORMLite maps to the Repair table, which the provider annotations expose
 * under the repair path. The image list has two forms: image_urls, an in-memory List that is never
 * stored, and images_urls, a single stored string. Nothing in this class converts one form into
 * the other, so callers must keep the two consistent. The class declares no constructor, so
 * ORMLite uses the implicit no-argument one.
 */
package com.garnevik.mobilephone.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.util.List;

/**
 * The extra annotations give the content provider authority, path and MIME type for this table.
 * Provider queries on the repair path therefore resolve to these rows.
 */
@DatabaseTable(tableName = "Repair")
@AdditionalAnnotation.DefaultContentUri(authority = "com.dimansi.mobilephone", path = "repair")
@AdditionalAnnotation.DefaultContentMimeTypeVnd(name = "com.dimansi.mobilephone.provider", type = "repair")
public class RepairDef {
    /**
     * The _id key is assigned by the database on insert, and DefaultSortOrder makes it the
     * provider's default ordering.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    @AdditionalAnnotation.DefaultSortOrder
    private int id;
    @DatabaseField
    private String content ;
    @DatabaseField
    private String commit_time ;
    @DatabaseField
    private String detailed_addr;

    private List<String> image_urls;
    /**
     * The stored form of the image URLs, held as one string. Building it from image_urls, or
     * splitting it back into a list, is left to the caller.
     */
    @DatabaseField
    private String images_urls;
    /**
     * state is stored as a plain int, and this class assigns no meaning to its values.
     */
    @DatabaseField
    private int state;
    @DatabaseField
    private String treatment_result;
    @DatabaseField
    private String repair_per ;
    @DatabaseField
    private String repair_per_phone ;
    @DatabaseField
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommit_time() {
        return commit_time;
    }

    public void setCommit_time(String commit_time) {
        this.commit_time = commit_time;
    }

    public String getDetailed_addr() {
        return detailed_addr;
    }

    public void setDetailed_addr(String detailed_addr) {
        this.detailed_addr = detailed_addr;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTreatment_result() {
        return treatment_result;
    }

    public void setTreatment_result(String treatment_result) {
        this.treatment_result = treatment_result;
    }

    public String getRepair_per() {
        return repair_per;
    }

    public void setRepair_per(String repair_per) {
        this.repair_per = repair_per;
    }

    public String getRepair_per_phone() {
        return repair_per_phone;
    }

    public void setRepair_per_phone(String repair_per_phone) {
        this.repair_per_phone = repair_per_phone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImages_urls() {
        return images_urls;
    }

    public void setImages_urls(String images_urls) {
        this.images_urls = images_urls;
    }

    /**
     * Prints the unstored image_urls list rather than the stored images_urls string. A row fresh
     * from the database therefore shows image_urls=null here even when images_urls holds data.
     */
    @Override
    public String toString() {
        return "Repair{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", commit_time='" + commit_time + '\'' +
                ", detailed_addr='" + detailed_addr + '\'' +
                ", image_urls=" + image_urls +
                ", state=" + state +
                ", treatment_result='" + treatment_result + '\'' +
                ", repair_per='" + repair_per + '\'' +
                ", repair_per_phone='" + repair_per_phone + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
