/*
 * Hands a PositionConverter to handlers of ConverterReady. The constructor stores the reference as
 * given, including null, and the public field can be replaced later.
 */
package com.renlevex.visiomoveessential.signals;

import com.renlevex.abaf.api.AbstractSignal;
import com.renlevex.abaf.api.Signal;
import com.renlevex.visiomoveessential.utils.PositionConverter;

/**
 * This class represents the ConverterReadySignal. It carries a new position converter.
 */
@Signal(name = "ConverterReady")
public class ConverterReadySignal extends AbstractSignal {
    public PositionConverter converter;

    public ConverterReadySignal(PositionConverter converter) {
        this.converter = converter;
    }
}
