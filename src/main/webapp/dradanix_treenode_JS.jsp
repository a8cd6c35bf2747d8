<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_treenode_JS.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= base.LanguageBundle.escapeHtml(Userdata.gethtml_topicname()) %></title>
<script src="xmlhttp.js"></script>
<script src="newnodes.js"></script>
<script src="printplant.js"></script>
<script src="visibilities.js"></script>
</head>
<body>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<div id="anchor-for-tree"><%= Userdata.getHtml_treefolder_tree_JS() %></div>
<%@ include file="/WEB-INF/jspf/treemenu.jspf" %>
<div id="anchor-for-topicinfos"><%= Userdata.getHtml_treetopicinfos() %></div>
<jsp:include page="<%= Userdata.getPagesButtons() %>"/>
<%@ include file="/WEB-INF/jspf/itemlist.jspf" %>
<div id="anchor-for-itemmenu-bottom">${Userdata.html_itemmenu_bottom_JS}</div>
</form>
<%@ include file="/WEB-INF/jspf/dialogs.jspf" %>
</body>
</html>
