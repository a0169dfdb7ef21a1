/*
 * Array-backed list of key and value pairs in insertion order. size is read directly by the
 * adapters; removal shifts the later entries down.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * Keys and values sit in two parallel arrays, with slot i of each holding one pair; only the first
 * size slots are live, and slots past size stay null.
 */
public final class IndexedList {
  public Object[] keys = new Object[4];
  public Object[] values = new Object[4];
  public int size;

  /**
   * A key already present, compared with Objects.equals so null also works as a key, gets its
   * value replaced in place.
   */
  public void put(Object key, Object value) {
    for (int i = 0; i < size; i++) {
      if (Objects.equals(keys[i], key)) {
        values[i] = value;
        return;
      }
    }
    // Both arrays double together so the indices stay paired; the fifth distinct key grows 4 slots
    // to 8.
    if (size == keys.length) {
      keys = Arrays.copyOf(keys, size * 2);
      values = Arrays.copyOf(values, size * 2);
    }
    keys[size] = key;
    values[size++] = value;
  }

  public Object keyAt(int index) {
    return keys[index];
  }

  public Object valueAt(int index) {
    return values[index];
  }

  /**
   * This searches values, not keys, and returns the first match or -1.
   */
  public int indexOf(Object value) {
    for (int i = 0; i < size; i++) {
      if (Objects.equals(values[i], value)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Requires 0 <= index < size.
   */
  public Object removeAt(int index) {
    Object value = values[index];
    System.arraycopy(keys, index + 1, keys, index, size - index - 1);
    System.arraycopy(values, index + 1, values, index, size - index - 1);
    size--;
    // The freed last slot is nulled so no stale reference is kept past size.
    keys[size] = null;
    values[size] = null;
    return value;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  public void clear() {
    Arrays.fill(keys, 0, size, null);
    Arrays.fill(values, 0, size, null);
    size = 0;
  }
}
