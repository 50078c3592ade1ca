/*
 * Shows analytics for one book in one class. It reads the book id, class id and book name from the
 * intent, displays the name, and sets the back control to finish. On first creation it adds a
 * StudentCollectionFragmentDemo, passing the class as "class_details" and the book id as "bookId".
 * The class is looked up in the signed-in user's copy of the book in the database; when none is
 * found, a UserClassVO holding just the id is passed.
 */
package com.rentalio.kitaboocloud.analytics;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.R;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;

/**
 * Analytics of one book for one of its classes, opened from the book tiles and the previews with
 * the extras "BookID", "BookName" and "classID": shows the book's name over the class's analytics
 * (StudentCollectionFragmentDemo, given the class as "class_details" and the book as "bookId").
 */
public class AnalyticsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.analytics_screen);
		// A missing extra gives id 0, and that 0 is what the database lookup then uses.
		long bookId = getIntent().getLongExtra("BookID", 0);
		String classId = getIntent().getStringExtra("classID");
		((TextView) findViewById(R.id.analytics_book_name)).setText(getIntent().getStringExtra("BookName"));
		findViewById(R.id.analytics_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// After a recreation the fragment manager restores the fragment itself; adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putParcelable("class_details", findClass(bookId, classId));
			args.putLong("bookId", bookId);
			StudentCollectionFragmentDemo fragment = new StudentCollectionFragmentDemo();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.analytics_fragment_container, fragment).commit();
		}
	}

	/**
	 * The class of the book the user has in the database under that id; when it isn't there, a
	 * class carrying just the id.
	 */
	private Parcelable findClass(long bookId, String classId) {
		IBook book = DBController.getInstance(this).getManager()
				.getBooksByUserAndBookID(UserController.getInstance(this).getUserVO().getUserID(), bookId);
		// A book that isn't found, or has no class list, goes straight to the fallback.
		if (book != null && book.getClassList() != null) {
			for (IClass cls : book.getClassList()) {
				// Only Parcelable classes can go into the Bundle. The ids are compared with
				// equals, so a null classId never matches.
				if (cls instanceof Parcelable && cls.getID() != null && cls.getID().equals(classId)) {
					return (Parcelable) cls;
				}
			}
		}
		// The fallback carries only the id; every other field keeps whatever UserClassVO's
		// constructor leaves.
		UserClassVO cls = new UserClassVO();
		cls.setID(classId);
		return cls;
	}
}
