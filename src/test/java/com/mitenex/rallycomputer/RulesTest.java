/*
 * Checks three rules directly: LocationFilter's weighting, PointDatabase's queries by time, and
 * the clamp of the trip readout at zero. The filter cases call setState to put a known position,
 * accuracy and time in place before each update. The expected values can then be worked by hand
 * from gain = variance / (variance + accuracy²), with the variance grown by sensitivity² per
 * elapsed second.
 */
package com.mitenex.rallycomputer;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.mitenex.rallycomputer.db.PointDatabase;
import com.mitenex.rallycomputer.domain.Point;
import com.mitenex.rallycomputer.filter.LocationFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the rally rests on: the filter, the stored points' queries and the readout's clamp. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@After
	public void clean() {
		Host.clean();
	}

	@Test
	public void filterTakesTheFirstFixAndThenWeighsByVarianceGrownWithTime() {
		LocationFilter filter = new LocationFilter(3);
		// The first fix is copied exactly, whatever its accuracy.
		filter.update(10, 20, 0.5f, 1000);
		assertEquals(10, filter.getLatitude(), 0);
		assertEquals(20, filter.getLongitude(), 0);

		// variance 16 and accuracy 4: gain 1/2
		filter.setState(0, 0, 4, 1000);
		filter.update(1, 1, 4, 1000);
		assertEquals(0.5, filter.getLatitude(), 1e-9);

		// 2000 ms at sensitivity 3 adds 18: gain 34/50
		filter.setState(0, 0, 4, 1000);
		// 16 + 3² × 2 s = 34, and 34 / (34 + 16) = 0.68 of the 1-degree step.
		filter.update(1, 1, 4, 3000);
		assertEquals(0.68, filter.getLongitude(), 1e-9);

		// an older fix adds nothing and keeps the time: gain 1/2, then 8/24 at that time again
		filter.setState(0, 0, 4, 3000);
		// This update halves the variance to 8 and leaves the estimate at 0.5. The next one, with
		// gain 8/24 = 1/3, moves it a third of the way from 0.5 to 3.5, to 1.5.
		filter.update(1, 1, 4, 1000);
		filter.update(3.5, 0, 4, 3000);
		assertEquals(1.5, filter.getLatitude(), 1e-9);
	}

	@Test
	public void latestAndLatestResetPointsByTime() throws Exception {
		Host.prepare(true, true, true);
		MainActivity a = Host.launch();
		PointDatabase db = PointDatabase.getInstance(a);
		assertNull(db.queryLatest());
		assertNull(db.queryLatestReset());
		// The reset points are inserted newest first, so latest reset must return the 3000 ms
		// point, not the last inserted one at 1000 ms.
		db.insert(new Point(0, 1, 1, 0, 5, 3000, 30, true, "gps"));
		db.insert(new Point(0, 2, 2, 0, 5, 1000, 10, true, "gps"));
		db.insert(new Point(0, 3, 3, 0, 5, 4000, 40, false, "gps"));
		assertEquals(40, db.queryLatest().distance, 0);
		assertEquals(30, db.queryLatestReset().distance, 0);
		// The recorded point takes the latest point's latitude, 3, and then becomes the latest
		// itself.
		Point recorded = db.record(55);
		assertEquals(3, recorded.latitude, 0);
		assertEquals(recorded.id, db.queryLatest().id);
	}

	@Test
	public void readoutIsClampedAtZero() throws Exception {
		Host.prepare(true, true, true);
		MainActivity a = Host.launch();
		// The trip would be 100 - 200 = -100 m, which must show as 0, while the odometer shows the
		// last point's 200 m.
		a.lastPoint = new Point(1, 0, 0, 0, 0, 0, 100, false, "gps");
		a.resetPoint = new Point(2, 0, 0, 0, 0, 0, 200, true, "gps");
		a.updateManipulator(true);
		assertEquals("0", ((TextView) a.findViewById(R.id.trip)).getText().toString());
		assertEquals("200", ((TextView) a.findViewById(R.id.odo)).getText().toString());
	}
}
