package com.elritia.cloud.beijing.model;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

/**
 * One step of a process instance as shown in the TaskExecutionActivity table. The annotations
 * give the table its title and the column order and headers.
 */
@SmartTable(name = "流程执行过程")
public class TableTaskBean {

    @SmartColumn(id = 1, name = "节点名称")
    private String actName;
    @SmartColumn(id = 2, name = "开始时间")
    private String startTime;
    @SmartColumn(id = 3, name = "结束时间")
    private String endTime;
    @SmartColumn(id = 4, name = "处理人")
    private String assigneeName;
    @SmartColumn(id = 5, name = "处理结果")
    private String result;
    @SmartColumn(id = 6, name = "处理意见")
    private String comment;

    public void setActName(String actName) {
        this.actName = actName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
