package com.mivorio.dev518376.app501033;

import java.util.Arrays;

/**
 * Given a moving window of indices, maintains a number of live objects that
 * match the number of objects between window.start and window.end, recycling
 * objects that are no longer in the window.
 */
public abstract class ObjectPool<E> {

  private E[] elements;
  private int[] positions;
  private int growStep; // amount that pool should grow when needed
  private int minCapacity;
  private int size;

  protected ObjectPool(int growStep, int minCapacity) {
    this.growStep = growStep;
    this.minCapacity = minCapacity;
  }

  protected abstract E createElement();

  protected abstract void recycleElement(E oldElement);

  protected abstract E[] createArray(int size);

  public final void ensureCapacity(int capacity, int size) {
    if ((this.elements != null) && (capacity > this.elements.length)) {
      // Elements array needs to be larger.
      int length = growStep * ((capacity / growStep) + 1);
      if (this.positions != null) {
        // Bail if there are inconsistencies in the create elements array.
        if ((this.elements == null) || (this.elements.length < this.positions.length)) {
          throw new IllegalStateException("positions.length > elements.length");
        }

        E[] newElements = createArray(length);
        int[] newPositions = new int[length];
        Arrays.fill(newPositions, -1);

        for (int i = 0; i < this.positions.length; ++i) {
          int p = this.positions[i];
          if (p != -1) {
            // Live elements are rehashed by their index modulo the new length, and elements that
            // were held without a position are recycled.
            int index = p % length;
            newElements[index] = this.elements[i];
            newPositions[index] = p;
          } else {
            E v = this.elements[i];
            if (v != null) {
              recycleElement(v);
            }
          }
        }

        this.elements = newElements;
        this.positions = newPositions;
      } else if (this.elements != null) {
        E[] newElements = createArray(length);

        System.arraycopy(this.elements, 0, newElements, 0, this.elements.length);

        this.elements = newElements;
      }
    }

    if (this.elements == null) {
      // When the requested size fits, a dense array is used with no positions; otherwise a
      // circular array is indexed by modulo.
      if (size <= Math.max(capacity, this.minCapacity)) {
        int length = Math.max(size, capacity);
        this.elements = createArray(length);
        this.positions = null;
      } else {
        int length = Math.max(capacity, this.growStep);
        this.elements = createArray(length);

        this.positions = new int[length];
        Arrays.fill(this.positions, -1);
      }
    }

    this.size = size;
  }

  public final E acquire(int index) {
    int length = this.elements != null ? this.elements.length : this.growStep;
    // A dense pool grows to hold the index; a circular one keeps its length.
    ensureCapacity(length >= this.size ? Math.max(length, index + 1) : length, this.size);
    E element = null;
    if (this.elements != null) {
      if (this.elements.length >= this.size) {
        if (this.elements[index] == null) {
          this.elements[index] = createElement();
        }
        element = this.elements[index];
      } else {
        // In circular mode an index takes slot index % length; for example with length 10, index
        // 23 uses slot 3 and replaces whatever other index was there before.
        int slot = index % this.elements.length;
        if (this.elements[slot] != null) {
          if ((this.positions == null) || (this.positions[slot] != index)) {
            recycleElement(this.elements[slot]);
          }
        } else {
          this.elements[slot] = createElement();
        }

        if (this.positions != null) {
          this.positions[slot] = index;
        }
        element = this.elements[slot];
      }
    }

    return element;
  }
}
