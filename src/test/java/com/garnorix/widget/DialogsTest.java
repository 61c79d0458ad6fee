/*
 * Builds the grade and gender dialogs on a bare activity, clicks a choice and then OK, and
 * collects each value passed to the callbacks, in order, in one list.
 */
package com.garnorix.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garnorix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The choice dialogs report the box that is checked when OK is pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Test
	public void gradeAndGenderDialogsReportTheCheckedChoice() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Object> chosen = new ArrayList<Object>();

		GradeDialog grade = new GradeDialog(activity, g -> chosen.add(g), "小班").setGrade();
		grade.show();
		grade.findViewById(R.id.higher_class).performClick();
		// 小班 was preset. Clicking higher_class makes OK report 大班.
		grade.findViewById(R.id.ok_btn).performClick();

		GenderDialog gender = new GenderDialog(activity, g -> chosen.add(g), GenderDialog.MALE)
				.setGender();
		gender.show();
		gender.findViewById(R.id.female_check).performClick();
		gender.findViewById(R.id.ok_btn).performClick();
		// Clicking the checked box again keeps it checked.
		GenderDialog again = new GenderDialog(activity, g -> chosen.add(g), GenderDialog.MALE)
				.setGender();
		// This dialog is never shown, but its views still take clicks. Clicking the preset male
		// box again must not uncheck it, so OK reports MALE.
		again.findViewById(R.id.male_check).performClick();
		again.findViewById(R.id.ok_btn).performClick();

		List<Object> expected = new ArrayList<Object>();
		expected.add("大班");
		expected.add(GenderDialog.FEMALE);
		expected.add(GenderDialog.MALE);
		assertEquals(expected, chosen);
	}
}
