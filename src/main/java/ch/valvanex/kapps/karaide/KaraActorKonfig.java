package ch.valvanex.kapps.karaide;

import ch.valvanex.kapps.actorfsm.SensorFactoryInterface;

/**
 * The configuration of the actors in use: the factory of the sensors that program files define.
 */
public class KaraActorKonfig {

    /**
     * Global for the whole program, and null until setSensorFactory is called.
     */
    private static SensorFactoryInterface sensorFactory;

    public static SensorFactoryInterface getSensorFactory() {
        return sensorFactory;
    }

    public static void setSensorFactory(SensorFactoryInterface factory) {
        sensorFactory = factory;
    }
}
