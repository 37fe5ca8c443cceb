import org.junit.After;
import org.junit.Before;

/** A job's test: each starts the game on a phone whose record store is empty. */
abstract class JobTest {
	Phone phone;

	@Before
	public void emptyStore() throws Exception {
		// Phone's record store is static and outlives each start, so it is emptied before every
		// test. Otherwise one test's saves would reach the next.
		Phone.clearStore();
	}

	@After
	public void stop() {
		if (phone != null) phone.stop();
	}
}
