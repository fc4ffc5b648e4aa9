/*
 * Stores one position value that subclasses set once through the constructor and that callers read
 * back with getNewPosition.
 */
package com.google.zxingold.oned.rss.expanded.decoders;

abstract class DecodedObject {

  private final int newPosition;

  DecodedObject(int newPosition) {
    this.newPosition = newPosition;
  }

  final int getNewPosition() {
    return newPosition;
  }

}
