/*
 * Tests DistanceManipulatorView on its own with fixed units so the text is predictable. create()
 * sets Units' statics to plain m and km with a scale of 1 and 1000 m per km, lays the view out at
 * 1000 by 300 pixels and reads one item's width. The tests then set a distance, scroll by whole or
 * half items and read currentItem, scrollOffset or the shown text.
 */
package com.mitenex.rallycomputer.components;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mitenex.rallycomputer.R;
import com.mitenex.rallycomputer.settings.Units;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The readout's stepping by whole items, its rounding, and the switch between m and km. */
@RunWith(RobolectricTestRunner.class)
public class DistanceManipulatorViewTest {

	DistanceManipulatorView view;
	int item;

	@Before
	public void create() {
		// Units keeps these in statics shared by every test, so they are set again before each
		// view is built.
		Units.kmUnit = "km";
		Units.kmScale = 1.0;
		Units.mUnit = "m";
		Units.mScale = 1.0;
		Units.metersPerKm = 1000;
		view = new DistanceManipulatorView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, 1000, 300);
		item = view.getItemDimension();
	}

	String shown() {
		return ((TextView) view.findViewById(R.id.trip)).getText().toString()
				+ ((TextView) view.findViewById(R.id.trip_unit)).getText().toString();
	}

	@Test
	public void metresBelowTheThresholdAndTensOfMetresAbove() {
		view.setDistance(999, 0);
		assertEquals("999 m", shown());
		// Above 999 m the readout counts tens of metres: 1234 shows 1.23 km and 1236 rounds to
		// item 124, 1.24 km, which toDistance turns back into 1240 m.
		view.setDistance(1234, 0);
		assertEquals("1.23 km", shown());
		view.setDistance(1236, 0);
		assertEquals("1.24 km", shown());
		assertEquals(1240, view.toDistance(view.currentItem));
	}

	@Test
	public void dragStepsWholeItemsAndStopsAtZero() {
		view.setDistance(5, 0);
		// Dragging three items left from 5 m lands on item 8 with no leftover offset.
		view.scrollByPixels(-3 * item);
		assertEquals(8, view.currentItem);
		assertEquals(0, view.scrollOffset);
		// Half an item to the right does not step back.
		view.scrollByPixels(item / 2);
		assertEquals(8, view.currentItem);
		// Net 20 items right of item 8 would give -12, so the view stops at item 0.
		view.scrollByPixels(-item / 2 + 20 * item);
		assertEquals(0, view.currentItem);
	}

	@Test
	public void draggingPastTheThresholdSwitchesToTensOfMetresAndBack() {
		view.setDistance(998, 0);
		view.scrollByPixels(-3 * item);
		// 1001 m rounds to 100 items of 10 m
		assertEquals(100, view.currentItem);
		// One more item left is 10 m in this mode, 1010 m, shown as 1.01 km.
		view.scrollByPixels(-item);
		assertEquals("1.01 km", shown());
		// Two items right drops below the threshold, and the readout is back in metres.
		view.scrollByPixels(2 * item);
		assertEquals("999 m", shown());
	}
}
