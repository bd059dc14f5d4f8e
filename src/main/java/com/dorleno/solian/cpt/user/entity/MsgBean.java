/*
 * One message with a title, a creation time, an unread flag and a template whose placeholders take
 * their values from datas. The bean only stores these; no code here fills or colours the template.
 */
package com.dorleno.solian.cpt.user.entity;

import java.util.List;

/**
 * 消息中心的一条消息，由 user/notification 返回（按 lastTime 分页，lastTime 为上一页最后一条的 gmtCreate）。
 * template 中的 %s 依次填入 datas 的 data，并以对应 color 着色。
 */
public class MsgBean {

    private String title;
    /**
     * Kept as the server string; for the next page it is sent back unchanged as lastTime, so
     * reformatting it would break paging.
     */
    private String gmtCreate;
    private boolean unread;
    private String template;
    /**
     * Order matters: the first entry fills the first %s. Example: template "%s got %s" with datas
     * A and 5 reads "A got 5".
     */
    private List<DatasBean> datas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * One fill value with its own colour string.
     */
    public static class DatasBean {

        private String data;
        private String color;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
