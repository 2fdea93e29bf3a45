// Paper server API stand-in.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {}
