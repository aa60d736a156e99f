// Part of the host-app stand-in: the host's statistics core (implemented by the host).
package com.garvato.core.statistic;

public interface IHiidoStatisticCore {
    String getHdid();
}
