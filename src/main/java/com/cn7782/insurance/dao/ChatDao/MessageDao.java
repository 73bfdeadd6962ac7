/*
 * Plain data holder for one chat message row: fifteen fields, each with a getter and a setter and
 * no checks, so every value, null included, is stored as given. The id and the two flags are
 * wrapper types, so an unset value stays null rather than 0 or false.
 */
package com.cn7782.insurance.dao.ChatDao;

public class MessageDao {

    /**
     * Stays null until it is set directly or through a constructor.
     */
    private Long id;
    /**
     * Shares its name and String type with the dialog_id column of DialogDao.
     */
    private String dialog_id;
    private String msg_id;
    private String msg_type;
    private String msg_title;
    private String msg_abstr;
    private String chat_name;
    private String msg_content;
    private String msg_image;
    private String msg_url;
    /**
     * Held as text, not as a number or date type.
     */
    private String msg_time;
    private String send_user_id;
    /**
     * As a Boolean object this flag has three states: true, false and unset null.
     */
    private Boolean is_left;
    private String head_image;
    private Boolean is_delete;

    /**
     * Leaves every field null.
     */
    public MessageDao() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public MessageDao(Long id) {
        this.id = id;
    }

    /**
     * Arguments are positional and twelve of them are Strings, so passing two of them in swapped
     * order still compiles but fills the wrong fields. The order follows the field declarations
     * from id to is_delete.
     */
    public MessageDao(Long id, String dialog_id, String msg_id, String msg_type, String msg_title, String msg_abstr, String chat_name, String msg_content, String msg_image, String msg_url, String msg_time, String send_user_id, Boolean is_left, String head_image, Boolean is_delete) {
        this.id = id;
        this.dialog_id = dialog_id;
        this.msg_id = msg_id;
        this.msg_type = msg_type;
        this.msg_title = msg_title;
        this.msg_abstr = msg_abstr;
        this.chat_name = chat_name;
        this.msg_content = msg_content;
        this.msg_image = msg_image;
        this.msg_url = msg_url;
        this.msg_time = msg_time;
        this.send_user_id = send_user_id;
        this.is_left = is_left;
        this.head_image = head_image;
        this.is_delete = is_delete;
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

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }

    public String getMsg_abstr() {
        return msg_abstr;
    }

    public void setMsg_abstr(String msg_abstr) {
        this.msg_abstr = msg_abstr;
    }

    public String getChat_name() {
        return chat_name;
    }

    public void setChat_name(String chat_name) {
        this.chat_name = chat_name;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_image() {
        return msg_image;
    }

    public void setMsg_image(String msg_image) {
        this.msg_image = msg_image;
    }

    public String getMsg_url() {
        return msg_url;
    }

    public void setMsg_url(String msg_url) {
        this.msg_url = msg_url;
    }

    public String getMsg_time() {
        return msg_time;
    }

    public void setMsg_time(String msg_time) {
        this.msg_time = msg_time;
    }

    public String getSend_user_id() {
        return send_user_id;
    }

    public void setSend_user_id(String send_user_id) {
        this.send_user_id = send_user_id;
    }

    /**
     * Returns the wrapper, so unboxing it into a boolean throws when it is null.
     */
    public Boolean getIs_left() {
        return is_left;
    }

    public void setIs_left(Boolean is_left) {
        this.is_left = is_left;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public Boolean getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(Boolean is_delete) {
        this.is_delete = is_delete;
    }

}
