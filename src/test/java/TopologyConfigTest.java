/*
 * Checks what pressing the submit button sends and shows: the form body posted for two linked
 * nodes, the status text built from the server's reply or from a failed connection, and the angles
 * TopologyConfig.configure sets on three linked nodes. Requests go to a local HttpServer, or to a
 * port where nothing listens, by way of the http.proxyHost and http.proxyPort system properties.
 * tearDown clears these properties, stops any server and closes the windows, so no test inherits
 * another's setup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class TopologyConfigTest {

	/**
	 * Set only by the test that serves a reply; tearDown skips stopping it when it is null.
	 */
	HttpServer server;

	@After
	public void tearDown() throws Exception {
		if (server != null) server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		new MainGraphTest().closeWindows();
	}

	/** Sends the program's requests to this port of this machine, as the README's start command does. */
	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static int closedPort() throws Exception {
		// Binding to port 0 takes a free port, and closing the socket leaves nothing listening
		// there, so a connection to it fails.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Nodes 1 and 2 linked one way, named "lab net" and submitted with the button. */
	static GraphPanel submitLabNet() throws Exception {
		GraphPanel panel = MainGraphTest.panel("1:1,1;2:4,1", 2);
		MainGraphTest.link(panel, 1, 1, 4, 1);
		SwingUtilities.invokeAndWait(() -> panel.name.setText("lab net"));
		MainGraphTest.doClick(panel.submitName);
		return panel;
	}

	@Test
	public void submitPostsTopologyAndShowsReply() throws Exception {
		// A one-slot array lets the handler lambda, which runs on the server's thread, hand the
		// body back to the test.
		String[] body = new String[1];
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/web/html/rotate.php", exchange -> {
			// ISO_8859_1 maps each byte to one char, so the body is compared exactly as it was
			// sent.
			body[0] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			byte[] reply = "rotated\nok\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(reply);
			}
		});
		server.start();
		proxyTo(server.getAddress().getPort());
		GraphPanel panel = submitLabNet();
		// Each edge and node is written in parentheses and followed by '|', and the name is
		// form-encoded, its space becoming '+'.
		assertEquals("edges=(1, 2, 1.0)|&nodes=(1, 0.0, 1.0, 4, 15)|(2, 0.0, 1.0, 4, 15)|&name=lab+net", body[0]);
		// Each newline of the reply shows up as '\r' in the status text.
		assertEquals("rotated\rok\r", panel.status.getText());
	}

	@Test
	public void submitWithNoServerSaysSo() throws Exception {
		proxyTo(closedPort());
		GraphPanel panel = submitLabNet();
		assertTrue(panel.status.getText(), panel.status.getText().startsWith("Could not send request. Details: "));
	}

	@Test
	public void sourceTakesMinusMeanOfOutgoingAnglesAndSinkKeepsRawSum() throws Exception {
		proxyTo(closedPort());
		Node n1 = new Node("Node1", 1, 2, 80, 80);
		Node n2 = new Node("Node2", 2, 3, 230, 80);
		Node n3 = new Node("Node3", 3, 0, 80, 230);
		// This gives node 1 a second outgoing link, so its angle is taken from two links.
		n1.connectedNodeIds.add(3);
		ArrayList<Edge> edges = new ArrayList<Edge>(Arrays.asList(
				new Edge(n1, n2, 1), new Edge(n1, n3, 1), new Edge(n2, n3, 1)));
		// With the proxy pointing at a closed port, the test checks only the angles that configure
		// sets.
		new TopologyConfig().configure(new ArrayList<Node>(Arrays.asList(n1, n2, n3)), edges, "t");
		assertEquals(-45, n1.angle, 1e-3); // -(0 + 90) / 2
		assertEquals(-135, n2.angle, 1e-3); // (0 - 135) / 1: the sum takes the incoming link too
		assertEquals(225, n3.angle, 1e-3); // 90 + 135, not divided
	}
}
