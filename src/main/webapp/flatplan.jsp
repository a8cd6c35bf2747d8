<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("flatplan.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("Userdata", "flatplan") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="tordano" id="tordano" action="tordano" method="post">
<div id="anchor-for-tree"><%= Userdata.getHtml_flatplan_tree_JS() %></div>
<div id="anchor-for-itemtitle">${Userdata.html_page_table_heading_flatplan_JS}</div>
<div id="anchor-for-tordano-menu-top">${Userdata.html_tordano_menu_top_JS}</div>
<div id="anchor-for-tordano"><%= Userdata.getHtml_flatplan_JS() %></div>
<div id="anchor-for-itemlist"><%= Userdata.getHtml_flatplan_pagepool_JS() %></div>
<div id="anchor-for-select-items">${Userdata.html_tordano_selecttoggle_JS}</div>
<div id="anchor-for-tordano-menu-bottom">${Userdata.html_tordano_menu_bottom_JS}</div>
</form>
<%@ include file="/WEB-INF/jspf/dialogs.jspf" %>
</body>
</html>
