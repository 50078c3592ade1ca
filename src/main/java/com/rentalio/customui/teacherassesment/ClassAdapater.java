/*
 * Reuses ClassesSpinnerAdapter's class-name rows with 10 dp padding instead of 8. setdata only
 * forwards to setData and, like it, does not notify.
 */
package com.rentalio.customui.teacherassesment;

import android.content.Context;

import com.rentalio.customui.sharingSetting.ClassesSpinnerAdapter;
import com.rentalio.kitaboocloud.interfaces.IClass;

import java.util.ArrayList;

/**
 * List adapter of the teacher's classes in the teacher review; each row shows the class name.
 */
public class ClassAdapater extends ClassesSpinnerAdapter {

	public ClassAdapater(Context context) {
		super(context, 10);
	}

	public void setdata(ArrayList<IClass> classes) {
		setData(classes);
	}
}
