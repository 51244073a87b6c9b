/*
 * Turns the drawn graph into a form request: it derives a mean link angle in degrees for each
 * node, writes edges and nodes as pipe-ended tuples, and posts them with the URL-encoded name over
 * HTTP. The reply text, or an error message from whichever step failed, is returned for display.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

class TopologyConfig{
	String configure(ArrayList<Node> nodes, ArrayList<Edge> edges, String name){
		// Angles are summed into the nodes themselves, so without this reset a second submission
		// would add onto the first.
		for(Node node:nodes){ //reset all the angles
			node.angle = 0;
		}
		String edgestoString = "";
		for(Edge edge:edges){ //loops through the edges and find the total change in angle for each node
			edgestoString += edge.toString()+"|";
			// Example: node2 straight below node1 gives theta of pi/2, so node1 gains -pi/2 and
			// node2 +pi/2; a node at both ends of edges collects both.
			double theta = Math.atan2((edge.node2.yc-edge.node1.yc), (edge.node2.xc-edge.node1.xc));
			edge.node1.angle -= theta;
			edge.node2.angle += theta;
		}
		String nodestoString = "";
		for(Node node:nodes){
			if(node.connectedNodeIds.size()>0){
				// Only outgoing ids are counted, so a node reached only by incoming edges keeps
				// its summed angle undivided.
				node.angle = node.angle/node.connectedNodeIds.size(); //normalize angle by dividing it by # of edges
			}
			node.angle = (float) Math.toDegrees(node.angle); //convert angle to degrees (from radians)
			nodestoString += node.toString()+"|";
		}
		String encodedName;
		try {
			encodedName = URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedName = name;
		}
		String urlParameters =
			"edges="+edgestoString+
			"&nodes="+nodestoString+
			"&name="+encodedName;
		
		HttpURLConnection connection = null;
		try {
			URL url = new URL("http", "topology.example", "/web/html/rotate.php");
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			connection.setUseCaches (false);
			connection.setDoInput(true);
			connection.setDoOutput(true);
		} catch (Exception e) {
			return "Could not connect. Details: "+e.getMessage();
		}
		try {
			//Send request
			DataOutputStream wr = new DataOutputStream (connection.getOutputStream ());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();
		} catch (Exception e) {
			connection.disconnect();
			return "Could not send request. Details: "+e.getMessage();
	  	}
		try {
			//Get Response	
			InputStream is = connection.getInputStream();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			StringBuffer response = new StringBuffer(); 
			while((line = rd.readLine()) != null) {
				response.append(line);
				// Each response line is followed by a carriage return, including the last.
				response.append('\r');
			}
			rd.close();
			return response.toString();
		} catch (Exception e) {
			return "Did not receive response. Details: "+e.getMessage();
		} finally {
			connection.disconnect();
		}
	}
}
