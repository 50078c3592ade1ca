/*
 * Keeps the state of a user list view: search query and filter text, loaded and selected users,
 * sets of hidden and visible ids, and view flags. The getters return the live collections, so
 * callers that add or remove items change this state directly.
 */
package model;

import com.rentalio.kitaboocloud.datamodel.UserVO;

import java.util.ArrayList;
import java.util.HashSet;

public class ListState {

	/**
	 * Query and filter are null until set.
	 */
	private String query;
	private String filter;
	private ArrayList<UserVO> users = new ArrayList<UserVO>();
	private ArrayList<UserVO> selectedUsers = new ArrayList<UserVO>();
	/**
	 * Nothing here keeps the two id sets disjoint, so one id can sit in both.
	 */
	private HashSet<Integer> hiddenIds = new HashSet<Integer>();
	private HashSet<Integer> visibleIds = new HashSet<Integer>();
	/**
	 * Every flag starts false. Each setter only assigns its own flag and never touches the others.
	 */
	private boolean loading = false;
	private boolean ready = false;
	private boolean expanded = false;
	private boolean checked = false;
	private boolean hidden = false;
	private boolean locked = false;

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public HashSet<Integer> getVisibleIds() {
		return visibleIds;
	}

	public HashSet<Integer> getHiddenIds() {
		return hiddenIds;
	}

	public ArrayList<UserVO> getUsers() {
		return users;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isReady() {
		return ready;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
