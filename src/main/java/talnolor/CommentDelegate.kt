/*
 * Makes a DOM Comment usable as a CommentNode through the character-data delegate.
 */
package talnolor

import org.w3c.dom.Comment

class CommentDelegate(delegate: Comment) :
        CharacterDataDelegate<Comment>(delegate), Comment, CommentNode
