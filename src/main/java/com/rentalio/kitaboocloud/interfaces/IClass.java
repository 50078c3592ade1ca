/*
 * Because it extends IAnalytics, a class has the same name, ID and reading statistics as a single
 * user. Note and highlight sharing are each set per direction, with its own setter and getter:
 * student to teacher, student to student, and teacher to student.
 */
package com.rentalio.kitaboocloud.interfaces;

import java.util.ArrayList;

/**
 * A class (group of users) a book is assigned to, with its members and its sharing settings.
 */
public interface IClass extends IAnalytics {

    boolean isSync();

    void setSync(boolean sync);

    ArrayList<IUser> getStudentList();

    ArrayList<IUser> getLearnerList();

    boolean isSelected();

    String getRoleID();

    String getRoleName();

    String getLastPageSync();

    String getSuspendData();

    void setRoleID(String roleId);

    void setRoleName(String roleName);

    /**
     * The setter for getLastPageSync; the two names differ.
     */
    void setLastPageSyncID(String pageId);

    void setSuspendData(String data);

    void setNoteStudentTeacherSharing(boolean isEnable);

    void setNoteStudentStudentSharing(boolean isEnable);

    void setNoteTeacherStudentSharing(boolean isEnable);

    boolean isNoteStudentTeacherSharing();

    boolean isNoteStudentStudentSharing();

    boolean isNoteTeacherStudentSharing();

    void setHighLightStudentTeacherSharing(boolean isEnable);

    void setHighLightStudentStudentSharing(boolean isEnable);

    void setHighLightTeacherStudentSharing(boolean isEnable);

    boolean isHighLightStudentTeacherSharing();

    boolean isHighLightStudentStudentSharing();

    boolean isHighLightTeacherStudentSharing();
}
