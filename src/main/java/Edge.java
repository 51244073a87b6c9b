/**
 * Holds a weighted link from node1 to node2, printed as the tuple (id1, id2, link).
 */
class Edge {
	public Node node1;
	public Node node2;
	public float link;
	
	public Edge(Node node1, Node node2, float link){
		this.node1=node1;
		this.node2=node2;
		this.link = link;
	}

	public String toString(){
		return "("+node1.selfNodeId+", "+node2.selfNodeId+", "+link+")";
	}
}
