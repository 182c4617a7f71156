<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>User page</title></head>
<body><h1>User page</h1><p>Users holding ROLE_USER see this page.</p></body>
</html>
