/*
 * Holds one student's check record: display texts kept next to their dictionary codes (integers
 * for absence time, reason and symptom, a string for pathogeny), plus dates, hospital, remark and
 * a check mode. MorningInfoFragment edits these records in place inside a shared list. Before it
 * edits one, it takes a snapshot with copy() so that leaving without submitting can put the old
 * record back. A mode of 1 marks a record as set to normal and 2 marks a submitted abnormal
 * record. Null means neither has happened yet.
 */
package com.drasarel.xiaoanbao.ui.classroom.morningcheck;

public class MorningCheckBean {
    private String teacherName;
    private String studentId;
    private String studentName;
    private String reasonText;
    private String symptomText;
    /**
     * MorningInfoFragment fills this with the date it formats plus " 00:00:00", or with its
     * curDate default for a new record.
     */
    private String accidentDate;
    private String date;
    private String treatmentDate;
    private String treatmentHospital;
    /**
     * Kept as the dictionary value string, not parsed to an int like reason and symptom. The
     * matching pathogenyText may hold "name-remark" once a remark is submitted.
     */
    private String pathogeny;
    private String pathogenyText;
    private String leavePatriarchId;
    private String remark;
    private boolean returnPremium;
    /**
     * MorningInfoFragment writes its own category here: 1 sends the list to the morning data and 2
     * to the noon data.
     */
    private int category;
    /**
     * Holds the dictionary code parsed with Integer.parseInt; absenceTimeText holds the matching
     * name shown to the user.
     */
    private int absenceTime;
    private int reason;
    private int symptom;
    private String absenceTimeText;

    public String getAbsenceTimeText() {
        return absenceTimeText;
    }

    public void setAbsenceTimeText(String absenceTimeText) {
        this.absenceTimeText = absenceTimeText;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public String getSymptomText() {
        return symptomText;
    }

    public void setSymptomText(String symptomText) {
        this.symptomText = symptomText;
    }

    public String getAccidentDate() {
        return accidentDate;
    }

    public void setAccidentDate(String accidentDate) {
        this.accidentDate = accidentDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTreatmentDate() {
        return treatmentDate;
    }

    public void setTreatmentDate(String treatmentDate) {
        this.treatmentDate = treatmentDate;
    }

    public String getTreatmentHospital() {
        return treatmentHospital;
    }

    public void setTreatmentHospital(String treatmentHospital) {
        this.treatmentHospital = treatmentHospital;
    }

    public String getPathogeny() {
        return pathogeny;
    }

    public void setPathogeny(String pathogeny) {
        this.pathogeny = pathogeny;
    }

    public String getPathogenyText() {
        return pathogenyText;
    }

    public void setPathogenyText(String pathogenyText) {
        this.pathogenyText = pathogenyText;
    }

    public String getLeavePatriarchId() {
        return leavePatriarchId;
    }

    public void setLeavePatriarchId(String leavePatriarchId) {
        this.leavePatriarchId = leavePatriarchId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isReturnPremium() {
        return returnPremium;
    }

    public void setReturnPremium(boolean returnPremium) {
        this.returnPremium = returnPremium;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getAbsenceTime() {
        return absenceTime;
    }

    public void setAbsenceTime(int absenceTime) {

        this.absenceTime = absenceTime;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getSymptom() {
        return symptom;
    }

    public void setSymptom(int symptom) {
        this.symptom = symptom;
    }

    /**
     * Null until the fragment marks the record, with 1 for set to normal and 2 for a submitted
     * abnormal record. The boxed type lets null mean not yet set.
     */
    private Integer checkMode = null;
    /**
     * Public with a default of 1, and copy() does not carry it over.
     */
    public int isSubmit = 1;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public Integer getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(Integer checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * Builds a new bean field by field. The copy leaves out teacherName and isSubmit, which stay
     * null and 1. The fragment stores the copy and puts it back into the list on back or the left
     * arrow, so later edits to the original leave it unchanged. Every field is a String, a
     * primitive or an Integer, and none of these can change, so the two beans never affect each
     * other.
     */
    public MorningCheckBean copy() {
        MorningCheckBean bean = new MorningCheckBean();
        bean.setStudentId(this.getStudentId());
        bean.setStudentName(this.getStudentName());
        bean.setReasonText(this.getReasonText());
        bean.setSymptomText(this.getSymptomText());
        bean.setAccidentDate(this.getAccidentDate());
        bean.setDate(this.getDate());
        bean.setTreatmentDate(this.getTreatmentDate());
        bean.setTreatmentHospital(this.getTreatmentHospital());
        bean.setPathogeny(this.getPathogeny());
        bean.setPathogenyText(this.getPathogenyText());
        bean.setLeavePatriarchId(this.getLeavePatriarchId());
        bean.setRemark(this.getRemark());
        bean.setAbsenceTimeText(this.getAbsenceTimeText());
        bean.setReturnPremium(this.isReturnPremium());
        bean.setCategory(this.getCategory());
        bean.setCheckMode(this.getCheckMode());
        bean.setReason(this.getReason());
        bean.setAbsenceTime(this.getAbsenceTime());
        bean.setSymptom(this.getSymptom());
        return bean;
    }
}
