package com.symbol.mxmf.csp.accessmgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start example, left out of the plain test run: boots the device with the stand-in services,
 * submits the XML file named by -Dxml to the bound service and prints the answer. -Dmx.version
 * sets the version the system information service reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitXml {
    @Test
    public void submit() throws Exception {
        Device device = new Device(System.getProperty("mx.version", "MX_OSX_4.4.0"));
        String xml = new String(Files.readAllBytes(Paths.get(System.getProperty("xml", "request.xml"))), StandardCharsets.UTF_8);
        System.out.println(device.framework.processXML(xml));
    }
}
