package model;

/**
 * A class the reader belongs to, as held in the reader's class list: the list state of its
 * learners plus the class id (empty when the user is in no class).
 */
public class ClassInfo extends ListState {

	private String classId = "";

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}
}
