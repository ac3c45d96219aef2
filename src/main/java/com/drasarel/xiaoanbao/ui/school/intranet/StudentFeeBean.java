package com.drasarel.xiaoanbao.ui.school.intranet;

import java.io.Serializable;

/**
 * Every value, amounts and status flags alike, is kept as a String. Flags are compared against the
 * literal "1", not parsed.
 */
public class StudentFeeBean implements Serializable {

    /**
     *id : 学生ID,
     * studentId": "学生ID",
     * "studentName": "学生姓名",
     * "classId": "班级ID",
     * "schoolId": "学校ID",
     * "prepayStatus": "充值开关0非1正常",
     * "excessive": "上月结余",
     * "lunchPrice": "当前伙食费",
     * "lunchTotal": "本月总计",
     * "payable": "本月应缴",
     * "paidStatus": "自动转入本月应缴0非1正常",
     * "paidOpen": "电子支付开关0非1正常",
     * "paidNum": "已缴金额",
     * "paidIn": "特定月份的短信数",
     * "lunchCount": "用餐总数",
     * "month": "月份0为全年统计"
     */

    public String id;
    public String studentId;
    public String studentName;
    public String classId;
    public String schoolId;
    public String prepayStatus;
    public String excessive;
    public String lunchPrice;
    public String lunchTotal;
    public String payable;
    public String paidStatus;
    public String paidOpen;
    public String paidNum;
    public String paidIn;
    public String lunchCount;
    public String month;
    private static final long serialVersionUID = 3411804903853935551L;
}
