// Stand-in for DataFixerUpper's format operations: names the value format a codec writes to.
package com.mojang.serialization;

public interface DynamicOps<T> {
    T empty();
}
