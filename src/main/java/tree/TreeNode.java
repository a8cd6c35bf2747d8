/*
 * Stores one node of a parent-linked tree, holding a user object, an expanded flag and a child
 * list that is created only when the first child is added. Children get their depth, their 1-based
 * position and their parent link from add, so nodes meant to be linked should be attached through
 * it. Navigation walks the parent links up to the root or scans the parent's child list for
 * siblings.
 */
package tree;

import java.util.ArrayList;

/**
 * class TreeNode
 * supplies all information about the element belonging to an ANtree
 */
public class TreeNode
{
  private static final String sectionN = "TreeNode";
  private TreeNode parent;
  /**
   * Stays null until the first add, so a null list, not an empty one, is what isLeaf reports as a
   * leaf.
   */
  private ArrayList childs = null;
  private Object obj; // user object of this node
  private int count = 0;
  private int level = 0;
  private boolean expanded = false;

  public TreeNode(Object obj)
  {
    this.obj = obj;
    childs = null;
    parent = null;
    expanded = false;
  }
  public void add(TreeNode newChild)
  {
    // Level and count are fixed at insertion: the third child added gets count 3 and its parent's
    // level plus one, and neither is recomputed if the list is later cleared or replaced.
    newChild.setLevel(level+1);
    newChild.setCount(getChildCount()+1);
    newChild.setParent(this);
    if ( childs == null )
      childs = new ArrayList();
    childs.add(newChild);
  }
  public void clearChilds()
  { childs = null;
  }
  public void assignChilds(TreeNode from)
  { childs = from.childs;
  }
  public TreeNode getRoot()
  { if ( parent != null )
      return parent.getRoot();
    else
      return this;
  }
  public ArrayList getChilds()
  { return childs;
  }
  /**
   * The returned list contains this node itself; a root has no siblings and gets null.
   */
  public ArrayList getSiblings()
  {
    if ( parent == null )
      return null;
    else
      return parent.getChilds();
  }
  /**
   * Finds this node by reference in the parent's list and returns the entry after it, or null for
   * a root or the last child.
   */
  public TreeNode nextSibling()
  {
    ArrayList siblings = getSiblings();
    if ( siblings == null )
      return null;
    else
    {
      TreeNode sib = null;
      for (int i = 0; i < siblings.size(); i++)
      { sib = (TreeNode)siblings.get(i);
        if ( sib != null )
        {
          if ( sib == this )
            if ( i < siblings.size() - 1 )
              return (TreeNode)siblings.get(i+1);
        } // if ( sib != null )
      } // for
      return null;
    }
  }

  public Object getUserObject()
  { return obj;
  }
  public void setCount(int count)
  { this.count = count;
  }
  public int getCount()
  { return count;
  }
  public void setLevel(int level)
  { this.level = level;
  }
  public int getLevel()
  { return level;
  }
  public void expand() { expanded = true; }
  public void collapse() { expanded = false; }
  public boolean getExpanded() { return expanded; }
  public int getChildCount()
  { if ( childs == null )
      return 0;
    else
      return childs.size();
  }
  public void setParent(TreeNode parent)
  { this.parent = parent;
  }
  public TreeNode getParent()
  { return parent;
  }
  /**
   * An index at or past the end gives null, and so does any index while there are no children,
   * which is how getLastChild returns null with -1.
   */
  public TreeNode getChildAt(int index)
  { if ( childs == null || index >= childs.size() )
      return null;
    else
      return (TreeNode)childs.get(index);
  }
  public TreeNode getFirstChild()
  { return getChildAt(0);
  }
  public TreeNode getLastChild()
  { return getChildAt(getChildCount()-1);
  }
  /**
   * Matches by reference, not equals; a null list, a null child or no match all give -1.
   */
  public int getIndex(TreeNode child)
  { if ( childs != null )
    { if ( child != null )
      { for (int index = 0; index < childs.size(); index++)
          if ( getChildAt(index) == child )
            return index;
        return -1;
      }
      else
        return -1;
     }
     else
       return -1;
  }
  public boolean isLeaf()
  { return childs == null;
  }
  public boolean isRoot()
  { return parent == null;
  }
  public String toString()
  { if ( obj == null )
      return "null";
    else
      return obj.toString();
  }
}
