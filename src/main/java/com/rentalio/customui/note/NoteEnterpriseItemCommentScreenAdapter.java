package com.rentalio.customui.note;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentalio.database.datamodel.CommentsVO;

import java.util.ArrayList;

/**
 * List adapter of the comments on a shared note, one row a comment.
 */
public class NoteEnterpriseItemCommentScreenAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentsVO> comments = new ArrayList<CommentsVO>();

	public NoteEnterpriseItemCommentScreenAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<CommentsVO> comments) {
		this.comments = comments != null ? comments : new ArrayList<CommentsVO>();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setText(String.valueOf(comments.get(position)));
		return view;
	}
}
