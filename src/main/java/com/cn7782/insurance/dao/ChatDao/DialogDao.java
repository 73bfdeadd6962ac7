/*
 * Holds one conversation record: its ids, the other user's name and avatar, the last message and
 * time, and delete and read flags. It offers an empty constructor, an id-only constructor and a
 * full constructor, plus plain getters and setters.
 */
package com.cn7782.insurance.dao.ChatDao;

/**
 * Entity mapped to table DialogDao (one row per conversation of the old server chat).
 */
public class DialogDao {

    /**
     * Uses a boxed Long, so a record made with the empty constructor has a null id.
     */
    private Long id;
    private String dialog_id;
    private String other_user_id;
    private String user_name;
    private String head_image;
    private String user_id;
    private String msg_content;
    private String msg_time;
    /**
     * Both flags are boxed Booleans and can be null when unset, so callers must check before
     * unboxing.
     */
    private Boolean is_delete;
    private Boolean is_read;

    public DialogDao() {
    }

    public DialogDao(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order: id, dialog id, other user id, name, avatar, user id,
     * content, time, delete flag, read flag. Swapping two String arguments would compile but store
     * wrong values.
     */
    public DialogDao(Long id, String dialog_id, String other_user_id, String user_name, String head_image, String user_id, String msg_content, String msg_time, Boolean is_delete, Boolean is_read) {
        this.id = id;
        this.dialog_id = dialog_id;
        this.other_user_id = other_user_id;
        this.user_name = user_name;
        this.head_image = head_image;
        this.user_id = user_id;
        this.msg_content = msg_content;
        this.msg_time = msg_time;
        this.is_delete = is_delete;
        this.is_read = is_read;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDialog_id() {
        return dialog_id;
    }

    public void setDialog_id(String dialog_id) {
        this.dialog_id = dialog_id;
    }

    public String getOther_user_id() {
        return other_user_id;
    }

    public void setOther_user_id(String other_user_id) {
        this.other_user_id = other_user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public Boolean getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(Boolean is_delete) {
        this.is_delete = is_delete;
    }

    /**
     * Returns the boxed flag, which can be null.
     */
    public Boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(Boolean is_read) {
        this.is_read = is_read;
    }

}
