<%@ page contentType="text/html; charset=UTF-8" %>
<%-- forwarded by PageboardServlet (loadfile) with one page: fileId1, file1, path1, paginas --%>
<%@ include file="/WEB-INF/jspf/canvas.jspf" %>
