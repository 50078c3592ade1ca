package com.rentalio.database.datamodel;

/**
 * One comment made on a shared note; a highlight keeps the list of its comments.
 */
public class CommentsVO {
}
