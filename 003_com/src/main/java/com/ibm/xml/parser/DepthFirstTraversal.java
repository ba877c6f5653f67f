package com.ibm.xml.parser;

import com.bellalix.browserhawk.PassThroughException;

import org.w3c.dom.Node;

/**
 * Performs a depth first traversal of the
 * specified node and its descendants.  Every
 * visited node must implement <code>NodeVisitable</code>;
 * each one is called when visiting (and leaving) it.
 */
public class DepthFirstTraversal
extends TreeWalker {

    /**
     * Construct a depth-first traversal on
     * the specified document.
     */
    public DepthFirstTraversal(DocumentImpl doc) {
        super(doc);
    }

    /**
     * Walk the DOM using depth-first traversal.  Each node gets
     * "acceptPre()" before its children and "acceptPost()" after
     * them.  A <code>SkipNodeException</code> thrown from
     * "acceptPre()" skips the children of that node; a
     * <code>StopTraversalException</code> ends the walk.
     * <p>
     * Also do not modify any of the nodes visited after
     * the visitor is installed.  The results are unpredictable.
     * (Don't remove nodes.)
     */
    public void traverse(Node node) throws Exception {
        try {
            // THIS NEEDS TO BE CLEANED UP!!!
            Node inode = node;
            Node start = null;
            try {
                while (inode != null) {
                    Node next = null;
    
                    // process children
                    try {
                        ((NodeVisitable)inode).acceptPre(getVisitor());
                        // Children are fetched only if acceptPre did not throw SkipNodeException.
                        // After a skip the node is handled like a leaf but still gets acceptPost.
                        next = inode.getFirstChild();
                    }
                    catch (SkipNodeException e) {
                        next = null;
                    }
                    // go up
                    if (next == null ) {
                        // The walk never moves to the start node's siblings or parent. Once the
                        // start node has nothing left to visit, it gets acceptPost and the walk
                        // ends.
                        if ( inode == node ) {
                            // we are done
                            try {
                                ((NodeVisitable)inode).acceptPost(getVisitor());
                            } catch ( SkipNodeException e ) {
                                /* ignore*/
                            }
                            return;
                        }
                        // A node with a next sibling gets acceptPost here. One without gets it in
                        // the climb loop below, so each node receives it once.
                        next = inode.getNextSibling();
                        if (next != null ) {
                            try {
                                ((NodeVisitable)inode).acceptPost(getVisitor());
                            } catch ( SkipNodeException e ) {
                                /* ignore*/
                            }
                        }
                    }
                    // Climb: post-visit the current node and move to its parent, stopping at the
                    // start node or at the first ancestor with a next sibling. SkipNodeException
                    // from acceptPost is ignored.
                    while ( next == null && inode != null) {
                        next = inode.getParentNode();
                        try {
                            ((NodeVisitable)inode).acceptPost(getVisitor());
                        } catch ( SkipNodeException e ) {
                            /* ignore*/
                        }
                        inode = next;
                        // A null parent ends the walk with no further calls.
                        if ( inode == null ) {
                            return;
                        }
                        if ( inode != node ) {
                            next = inode.getNextSibling();
                            if (next != null ) {
                                try {
                                    ((NodeVisitable)inode).acceptPost(getVisitor());
                                } catch ( SkipNodeException e ) {
                                    /* ignore*/
                                }
                            }
                        } else {
                            try {
                                ((NodeVisitable)inode).acceptPost(getVisitor());
                            } catch ( SkipNodeException e ) {
                                /* ignore*/
                            }
                            return;
                        }
                    } // while next
                    inode = next;
                }
            } catch ( StopTraversalException e ) {
                // StopTraversalException ends the walk at once; nodes already entered do not get
                // acceptPost.
                return;
            }
        }
        catch(PassThroughException ptEx) {
            throw ptEx;
        }
    } // traverse(Node)

} // class DepthFirstTraversal
