/*
 * Robolectric unit tests for the small helpers: reading safe insets through InsetsWrapper, hiding
 * the soft keyboard, passing a profile-install result code to a broadcast receiver,
 * CollectionAdapter over arrays and an IndexedList, IntRange iteration and equality, ranged random
 * doubles, value equality and printing, and StringUtils padding and letter indexes. Each test
 * builds its own objects, except that the keyboard test also starts MainActivity for a view to
 * attach the input method to.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.os.Bundle;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import androidx.profileinstaller.ProfileInstallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import se.oeman.wyrmfield.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
  @Test
  public void safeInsetsReadNavigationBarsAndCutoutThroughTheWrapper() {
    WindowInsets insets = new WindowInsets.Builder()
        .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 24, 0, 0))
        .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
        .setInsets(WindowInsets.Type.displayCutout(), Insets.of(30, 0, 0, 0))
        .build();
    // The status bar's top 24 only shows up under mask 1; mask 130 gives the cutout's left 30 with
    // the navigation bar's bottom 48, and consumed insets give NONE.
    assertEquals(InsetsCompat.of(30, 0, 0, 48), InsetsWrapper.init(insets, null).impl.getInsets(130));
    assertEquals(InsetsCompat.of(0, 24, 0, 0), InsetsWrapper.init(insets, null).impl.getInsets(1));
    assertEquals(InsetsCompat.NONE, InsetsWrapper.init(WindowInsets.CONSUMED, null).impl.getInsets(130));
  }

  @Test
  public void theKeyboardHiderAsksTheInputMethodToHide() {
    ShadowChoreographer.setPaused(true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    manager.showSoftInput(activity.view, 0);
    // The hider is built with null and only gets its view afterwards, through the field.
    InsetsKeyboardHider hider = new InsetsKeyboardHider(null);
    hider.view = activity.view;
    hider.hideKeyboard();
    assertFalse(shadowOf(manager).isSoftInputVisible());
    manager.showSoftInput(activity.view, 0);
    // A SoundTarget wrapping a view hides the keyboard the same way the hider does.
    new SoundTarget(activity.view).hideKeyboard();
    assertFalse(shadowOf(manager).isSoftInputVisible());
  }

  @Test
  public void profileResultsSetTheReceiversResultCode() {
    ProfileInstallReceiver receiver = new ProfileInstallReceiver();
    // A receiver needs a pending result before its result code can be set; Robolectric's shadow
    // factory builds one by reflection.
    receiver.setPendingResult(ReflectionHelpers.callStaticMethod(ShadowBroadcastPendingResult.class, "create",
        ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
        ClassParameter.from(Bundle.class, null), ClassParameter.from(boolean.class, true)));
    new SoundTarget(receiver).onResult(2, null);
    assertEquals(2, receiver.getResultCode());
    // The code is still passed on when the result comes with an exception.
    new SoundTarget(receiver).onResult(7, new java.io.IOException("disk"));
    assertEquals(7, receiver.getResultCode());
  }

  @Test
  public void collectionAdapterReadsArraysAndEditsIndexedLists() {
    String[] array = {"a", null, "c"};
    // Mode 0 wraps the array read-only: it finds null, refuses remove and copies out the same
    // elements in order.
    CollectionAdapter fixed = new CollectionAdapter(array, (byte) 0);
    assertTrue(fixed.contains(null));
    assertTrue(fixed.containsAll(List.of("a", "c")));
    assertThrows(UnsupportedOperationException.class, () -> fixed.remove("a"));
    assertArrayEquals(array, fixed.toArray(new String[0]));
    assertEquals(List.of("a", "c"), new ArrayList<>(new CollectionAdapter(new String[] {"a", "c"}, (byte) 0)));

    IndexedList list = new IndexedList();
    list.put(1, "x");
    list.put(2, "y");
    list.put(3, "z");
    list.put(4, "y");
    // Mode 1 edits the list through its values: removing "x" succeeds, "w" is absent and returns
    // false, and retainAll keeps both copies of "y".
    CollectionAdapter values = new CollectionAdapter(list, (byte) 1);
    assertTrue(values.remove("x"));
    assertFalse(values.remove("w"));
    assertTrue(values.retainAll(List.of("y")));
    assertArrayEquals(new Object[] {"y", "y"}, values.toArray());
    List<Object> iterated = new ArrayList<>();
    values.forEach(iterated::add);
    assertEquals(List.of("y", "y"), iterated);
    // CollectionSet lists the keys left after the removals, 2 and 4, in order.
    assertEquals(List.of(2, 4), new ArrayList<>(new CollectionSet(list)));
    assertTrue(values.removeAll(List.of("y")));
    assertTrue(values.isEmpty());
  }

  @Test
  public void intRangesIterateAndCompare() {
    List<Object> seen = new ArrayList<>();
    // Both ends are included, so 0 to 3 yields four values.
    new IntRange(0, 3).forEach(seen::add);
    assertEquals(List.of(0, 1, 2, 3), seen);
    assertFalse(IntRange.EMPTY.iterator().hasNext());
    // A range whose start is above its end is empty, and it equals EMPTY with the same hash.
    assertEquals(IntRange.EMPTY, new IntRange(4, -2));
    assertEquals(IntRange.EMPTY.hashCode(), new IntRange(4, -2).hashCode());
    assertFalse(new IntRange(0, 3).equals(new IntRange(0, 2)));
  }

  @Test
  public void rangedDoublesStayInTheirRange() {
    // The anonymous subclass uses the interface's default range method.
    RandomSource source = new RandomSource() { };
    // The span from minus to plus the largest double overflows a double, yet the result must still
    // be finite.
    double wide = source.nextDouble(-Double.MAX_VALUE, Double.MAX_VALUE);
    assertTrue(Double.isFinite(wide));
    double value = RandomSource.DEFAULT.nextDouble(2.0, 3.0);
    assertTrue(value >= 2.0 && value < 3.0);
    // An empty range, where the bounds are equal, and a NaN bound are both rejected.
    assertThrows(IllegalArgumentException.class, () -> source.nextDouble(1.0, 1.0));
    assertThrows(IllegalArgumentException.class, () -> source.nextDouble(Double.NaN, 1.0));
  }

  @Test
  public void valuesCompareAndPrintByValue() {
    // Two submissions built from equal entries in separate lists are equal and share a hash; a
    // different level in one entry breaks equality.
    Submission first = new Submission(1, new ArrayList<>(List.of(new ScoreEntry("ABC", 500, 2))));
    Submission second = new Submission(1, new ArrayList<>(List.of(new ScoreEntry("ABC", 500, 2))));
    assertEquals(first, second);
    assertEquals(first.hashCode(), second.hashCode());
    assertFalse(first.equals(new Submission(1, new ArrayList<>(List.of(new ScoreEntry("ABC", 500, 3))))));
    assertTrue(first.toString().contains("ScoreEntry(initials=ABC, score=500, level=2)"));
    Ball ball = new Ball();
    ball.heading = new Vector(1, 0);
    // A ball prints its heading under the name dir.
    assertTrue(ball.toString().contains("dir=Vector(dx=1, dy=0)"));
  }

  @Test
  public void padStartPadsOnlyShortStrings() {
    // Pads on the left with spaces to the given length; a string already longer is left as it is.
    assertEquals("   ab", StringUtils.padStart("ab", 5));
    assertEquals("abc", StringUtils.padStart("abc", 2));
    assertThrows(IllegalArgumentException.class, () -> StringUtils.padStart("a", -1));
    // 'Z' gives 25 counting from 'A', and the lower-case 'z' gives -1.
    assertEquals(25, StringUtils.alphabetIndex('Z', 0));
    assertEquals(-1, StringUtils.alphabetIndex('z', 0));
  }
}
