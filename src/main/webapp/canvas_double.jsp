<%@ page contentType="text/html; charset=UTF-8" %>
<%-- forwarded by PageboardServlet (loadfile) with two pages: fileId1/2, file1/2, path1/2, paginas --%>
<%@ include file="/WEB-INF/jspf/canvas.jspf" %>
