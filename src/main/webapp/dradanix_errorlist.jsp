<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<%-- opened in a window of its own, so the name of the item list page stays set --%>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("Userdata", "topicerrorlist") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<%= Userdata.getHtml_topicerrorlist_title() %>
<div id="anchor_for_dialog3_content">${Userdata.getHtml_topicerrorlist(true)}</div>
</body>
</html>
