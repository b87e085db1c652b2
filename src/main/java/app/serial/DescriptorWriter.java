/*
 * Pairs a StateContract descriptor with writing a value through a ValueEncoder.
 */
package app.serial;

import app.state.StateContract;

import encoding.ValueEncoder;

public interface DescriptorWriter {
    StateContract getDescriptor();

    void write(ValueEncoder input, Object value);
}
