package com.talrolin.rgs.gle.request.processor.skb.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The configuration a skateboard (SKB) game client gets from the gateway: the server's, the game's, the kernel's,
 * the consoles', the device's and the strings' parts, and the names of the RGS parameters the client passes on its
 * GET requests. Its fields are the client's JSON names.
 */
public class ClientConfig {

    private ServerConfig serverConfig;
    private Map<String, Object> gameConfig = new HashMap<String, Object>();
    private KernelConfig kernelConfig;
    private ConsoleConfig consoleConfig;
    private Map<String, String> deviceConfig;
    private Map<String, String> stringsConfig;
    private List<String> forceGetParamNames = new ArrayList<String>();

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public Map<String, Object> getGameConfig() {
        return gameConfig;
    }

    public void setKernelConfig(KernelConfig kernelConfig) {
        this.kernelConfig = kernelConfig;
    }

    public void setConsoleConfig(ConsoleConfig consoleConfig) {
        this.consoleConfig = consoleConfig;
    }

    public void setDeviceConfig(Map<String, String> deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public void setStringsConfig(Map<String, String> stringsConfig) {
        this.stringsConfig = stringsConfig;
    }

    public List<String> getForceGetParamNames() {
        return forceGetParamNames;
    }
}
