<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<h2>Example page</h2>
<p>Request: ${requestUri!""}</p>
<p>Debugger watches ${debugger.watchListLength} object(s).</p>
</body>
</html>
