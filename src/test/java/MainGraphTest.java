/*
 * Drives the program through its real entry point and Swing components to check the window layout,
 * adding and removing nodes from the east-hand list, linking nodes with two left presses, deleting
 * a link from the right-press menu, and where the arrowhead is painted. Each test starts the
 * program with a node-place string, takes the applet from the showing JFrame, and reaches the
 * drawing panel and node list through the scroll panes in the BorderLayout regions. Every click,
 * press and paint runs with invokeAndWait on the event thread, so the panel's fields can be read
 * as soon as the call returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class MainGraphTest {

	/**
	 * Node ids with grid places, one id:x,y entry per node, split by ';'; tests that add two nodes
	 * take only ids 1 and 2.
	 */
	static final String POS = "1:1,1;2:4,1;3:2,4";

	@After
	public void closeWindows() throws Exception {
		// Disposal runs on the event thread and waits for it, so no window from this test is still
		// showing when the next test's start looks for one.
		SwingUtilities.invokeAndWait(() -> { for (Frame f : Frame.getFrames()) f.dispose(); });
	}

	/** Starts the program as a user does and returns the applet in its window. */
	static MainGraph start(String pos) {
		MainGraph.main(new String[] { pos });
		// The first showing JFrame is taken as the program's window, and the first component of
		// its content pane as the applet.
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f instanceof JFrame) {
				return (MainGraph) ((JFrame) f).getContentPane().getComponent(0);
			}
		}
		throw new AssertionError("no window shown");
	}

	static Component view(MainGraph applet, String region) {
		// Each region holds a JScrollPane, so the component under test is the view inside its
		// viewport, not the scroll pane itself.
		Component c = ((BorderLayout) applet.getContentPane().getLayout()).getLayoutComponent(region);
		return ((JScrollPane) c).getViewport().getView();
	}

	/** Starts the program and adds the first nodes of its list with their buttons. */
	static GraphPanel panel(String pos, int nodes) throws Exception {
		GraphPanel panel = (GraphPanel) view(start(pos), BorderLayout.CENTER);
		for (int i = 0; i < nodes; i++) {
			// List buttons follow the list's order, so clicking index i adds the node at that
			// place; a second click on the same entry removes it.
			click(panel, i);
		}
		return panel;
	}

	/** Presses the node-list button of the entry at this index. */
	static void click(GraphPanel panel, int index) throws Exception {
		doClick((AbstractButton) panel.listOfNodes.getComponent(index));
	}

	static void doClick(AbstractButton button) throws Exception {
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static void press(GraphPanel panel, int x, int y, int button) throws Exception {
		// The event has click count 1, no modifiers and popupTrigger false, so only the button
		// number tells a right press from a left one.
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), 0, x, y, 1, false, button)));
	}

	/** Presses node a's centre, then node b's, at their grid places (x, y). */
	static void link(GraphPanel panel, int ax, int ay, int bx, int by) throws Exception {
		// 50 * grid + 30 is a node's centre; grid (4, 1) gives (230, 80).
		press(panel, 50 * ax + 30, 50 * ay + 30, MouseEvent.BUTTON1);
		press(panel, 50 * bx + 30, 50 * by + 30, MouseEvent.BUTTON1);
	}

	@Test
	public void mainShowsNodeListEastAndDrawingAreaInCentre() {
		MainGraph applet = start("1:1,1;2:4,1");
		assertTrue(applet.isShowing());
		GraphPanel.NodeList list = (GraphPanel.NodeList) view(applet, BorderLayout.EAST);
		assertEquals(2, list.getComponentCount());
		// Each list button holds the node's name label first and its grid place label second.
		JButton second = (JButton) list.getComponent(1);
		assertEquals("Node1", ((JLabel) ((JButton) list.getComponent(0)).getComponent(0)).getText());
		assertEquals("Node2", ((JLabel) second.getComponent(0)).getText());
		assertEquals("(4, 1)", ((JLabel) second.getComponent(1)).getText());
		assertTrue(view(applet, BorderLayout.CENTER) instanceof GraphPanel);
	}

	@Test
	public void nodeButtonTogglesNodeAndRemovalDropsLinksToIt() throws Exception {
		GraphPanel panel = panel(POS, 2);
		Node n2 = panel.nodes.get(2);
		// Node 2 at grid (4, 1) is centred at 50 * 4 + 30 = 230 and 50 * 1 + 30 = 80.
		assertEquals(new Point(230, 80), new Point((int) n2.circle.getCenterX(), (int) n2.circle.getCenterY()));
		assertTrue(n2.connectedNodeIds.isEmpty());
		link(panel, 1, 1, 4, 1);
		assertEquals(Arrays.asList(2), panel.nodes.get(1).connectedNodeIds);

		// Clicking the second entry again removes node 2, takes id 2 out of node 1's links, and
		// sets the status text.
		click(panel, 1);
		assertEquals(Collections.singleton(1), panel.nodes.keySet());
		assertTrue(panel.nodes.get(1).connectedNodeIds.isEmpty());
		assertEquals("Removing node...", panel.status.getText());
	}

	@Test
	public void twoNodePressesDrawOneLinkAndOtherPressesCancel() throws Exception {
		GraphPanel panel = panel(POS, 2);
		Node n1 = panel.nodes.get(1);
		link(panel, 1, 1, 1, 1); // the start node again cancels
		assertNull(panel.lineNode);
		// A press at (80, 80) hits node 1's centre and makes node 1 the pending start node.
		press(panel, 80, 80, MouseEvent.BUTTON1);
		assertSame(n1, panel.lineNode);
		press(panel, 600, 600, MouseEvent.BUTTON1); // empty space cancels
		assertNull(panel.lineNode);
		assertTrue(n1.connectedNodeIds.isEmpty());

		link(panel, 1, 1, 4, 1);
		// Linking the same pair twice keeps a single entry, and the link is stored only on the
		// start node.
		link(panel, 1, 1, 4, 1);
		assertEquals(Arrays.asList(2), n1.connectedNodeIds);
		assertTrue(panel.nodes.get(2).connectedNodeIds.isEmpty());
	}

	@Test
	public void rightClickNearLinkOffersItsDeletion() throws Exception {
		GraphPanel panel = panel(POS, 3);
		link(panel, 1, 1, 4, 1);
		link(panel, 1, 1, 2, 4);
		press(panel, 160, 90, MouseEvent.BUTTON3); // beside link 1 to 2, outside the box of 1 to 3
		assertEquals(1, panel.popDelete.getComponentCount());
		JMenuItem item = (JMenuItem) panel.popDelete.getComponent(0);
		assertEquals("0: Delete edge 1 to 2?", item.getText());
		doClick(item);
		// After the deletion, node 1 keeps only its link to node 3.
		assertEquals(Arrays.asList(3), panel.nodes.get(1).connectedNodeIds);
	}

	@Test
	public void arrowheadSitsAtLinkMidpointInScrolledView() throws Exception {
		GraphPanel panel = panel(POS, 2);
		link(panel, 1, 1, 4, 1); // from (87, 87) to (237, 87): midpoint (162, 87)
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.translate(-40, -30); // as a view scrolled 40 px right and 30 px down paints it
		// paintComponent is called directly with the translated Graphics, so the drawing lands in
		// the image shifted 40 px left and 30 px up.
		SwingUtilities.invokeAndWait(() -> panel.paintComponent(g));
		// the arrowhead points right, so it covers a pixel just behind and below the midpoint
		assertEquals(Color.blue.getRGB(), image.getRGB(162 - 3 - 40, 87 + 2 - 30));
	}
}
