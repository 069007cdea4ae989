package com.albetor.sdk.config.model;

import java.util.ArrayList;
import java.util.List;

/** Node speed test: the nodes to probe, the URLs asked of each, and the probe mode (0 HEAD, 1 GET). */
public final class SpeedTestConfig {

    public List<String> nodes = new ArrayList<>();

    public List<String> urls = new ArrayList<>();

    public int mode;
}
