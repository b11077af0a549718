package com.elritia.cloud.beijing.model;

/**
 * Snapshot of one comp-time group row (ProProgressItem): start and end text as shown in the row
 * (date, a space, the half-day label), the row index and the department comment.
 */
public class ProItemBean {

    private String startTime;
    private String endTime;
    private int pos;
    private String content;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", pos=" + pos +
                ", content='" + content + '\'' +
                '}';
    }
}
