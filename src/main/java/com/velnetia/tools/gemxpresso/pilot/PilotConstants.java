package com.velnetia.tools.gemxpresso.pilot;

/**
 * Constants shared by the ServicePilot and its users.
 */
public interface PilotConstants {
}
