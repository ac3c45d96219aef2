/*
 * Holds one class's morning and noon inspection counts for a school and a date, as a serializable
 * bean with plain getters and setters. Every count field starts at -1 rather than 0, so a count
 * that was never set can be told apart from a real zero. Class, school and date are kept as
 * strings with no format check.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import java.io.Serializable;

public class ClassMorningCheckEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as this value is left
     * unchanged.
     */
    private static final long serialVersionUID = 1598761015528997839L;

    private String classId;
    private String className;
    /**
     * -1 marks a count not yet set; code reading these fields can compare against -1 to tell it
     * from a real zero.
     */
    private int studentCount=-1;
    /**
     * The morning fields hold the inspected count, the unusual count and the count not inspected,
     * each defaulting to -1.
     */
    private int morningInspection=-1;
    private int morningInspectionUnusual=-1;
    private int notMorningInspection=-1;
    /**
     * The two noon counts also default to -1; there is no not-inspected count for noon.
     */
    private int noonInspection=-1;
    private int noonInspectionUnusual=-1;
    private String schoolId;
    /**
     * Stored as given; nothing here parses or checks its format.
     */
    private String date;

    public int getMorningInspection() {
        return morningInspection;
    }

    public void setMorningInspection(int morningInspection) {
        this.morningInspection = morningInspection;
    }

    public int getMorningInspectionUnusual() {
        return morningInspectionUnusual;
    }

    public void setMorningInspectionUnusual(int morningInspectionUnusual) {
        this.morningInspectionUnusual = morningInspectionUnusual;
    }

    public int getNotMorningInspection() {
        return notMorningInspection;
    }

    public void setNotMorningInspection(int notMorningInspection) {
        this.notMorningInspection = notMorningInspection;
    }

    public int getNoonInspection() {
        return noonInspection;
    }

    public void setNoonInspection(int noonInspection) {
        this.noonInspection = noonInspection;
    }

    public int getNoonInspectionUnusual() {
        return noonInspectionUnusual;
    }

    public void setNoonInspectionUnusual(int noonInspectionUnusual) {
        this.noonInspectionUnusual = noonInspectionUnusual;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
